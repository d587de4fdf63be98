// Stand-in for the Mintegral SDK's new-interstitial handler (an ad service, not rebuilt): only
// what MBridgeInterstitialAdapter calls. An empty placement or unit id fails to load; showing a
// loaded ad answers shown, then closed, and showing none answers show failed.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class MBNewInterstitialHandler {
    public final MBridgeIds ids;
    public NewInterstitialListener listener;
    public boolean ready;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Answers before returning; the real SDK loads in the background.
     */
    public void load() {
        if (ids.placementId == null || ids.placementId.isEmpty() || ids.unitId == null || ids.unitId.isEmpty()) {
            listener.onResourceLoadFail(ids, "no placement or unit id");
            return;
        }
        ready = true;
        listener.onLoadCampaignSuccess(ids);
        listener.onResourceLoadSuccess(ids);
    }

    public void show() {
        if (!ready) {
            listener.onShowFail(ids, "not loaded");
            return;
        }
        ready = false;
        // Closes at once with no reward; the real ad waits for the user.
        listener.onAdShow(ids);
        listener.onAdClose(ids, new RewardInfo(false));
    }
}
