/*
 * Gson body for the select call, listing the unit ids cached in one round.
 */
package telemetry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UnitListRequest {

    @SerializedName("units")
    private List<Integer> units;

    public UnitListRequest(List<Integer> units) {
        this.units = units;
    }
}
