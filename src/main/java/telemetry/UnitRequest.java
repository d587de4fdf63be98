package telemetry;

import n3.c_2;

/**
 * Network telemetry data push
 */

public class UnitRequest {

    /**
     * Serialized under the key "unit"; set from the ad's unit id when a click is reported.
     */
    @c_2("unit")
    public int unit;

    public UnitRequest(int unit) {
        this.unit = unit;
    }
}
