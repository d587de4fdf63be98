// Stand-in for the InMobi SDK's loaded-ad info (an ad service, not rebuilt): what the adapters
// read of the ad that loaded.
package com.inmobi.ads;

import org.json.JSONException;
import org.json.JSONObject;

public class AdMetaInfo {
    public final long placementId;

    AdMetaInfo(long placementId) {
        this.placementId = placementId;
    }

    public String getCreativeID() {
        return String.valueOf(placementId);
    }

    public JSONObject getBidInfo() {
        try {
            return new JSONObject().put("placementId", placementId).put("bid", getBid());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Always 0 here; the real SDK reports the ad's bid.
     */
    public double getBid() {
        return 0;
    }
}
