/*
 * Gson impression body: the ad's unit id, plus the opened network's numeric id as shown.
 */
package telemetry;

import com.google.gson.annotations.SerializedName;

public class UnitImpression {

    @SerializedName("unit")
    public int unit;

    @SerializedName("shown")
    public int shown;

    public UnitImpression(int unit, int shown) {
        this.unit = unit;
        this.shown = shown;
    }
}
