// Stand-in for the Mintegral SDK's ad ids (an ad service, not rebuilt): the placement and unit an
// event is about.
package com.mbridge.msdk.out;

public class MBridgeIds {
    public final String placementId, unitId;

    public MBridgeIds(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }
}
