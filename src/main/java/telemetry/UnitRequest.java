/*
 * Gson body carrying a single unit id, sent when an ad is clicked.
 */
package telemetry;

import com.google.gson.annotations.SerializedName;

/**
 * Network telemetry data push
 */

public class UnitRequest {

    @SerializedName("unit")
    public int unit;

    public UnitRequest(int unit) {
        this.unit = unit;
    }
}
