// Stand-in for the InMobi SDK's interstitial (an ad service, not rebuilt): only what InMobiAdapter
// calls. A placement id that is not positive fails to load; showing a loaded ad answers displayed,
// then dismissed, and showing none answers display failed.
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

public class InMobiInterstitial {
    public final long placementId;
    public final InterstitialAdEventListener listener;
    public boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        if (placementId <= 0) {
            listener.onAdLoadFailed(this, new InMobiAdRequestStatus("no placement " + placementId));
        } else {
            ready = true;
            listener.onAdLoadSucceeded(this, new AdMetaInfo(placementId));
        }
    }

    public void show() {
        if (!ready) {
            listener.onAdDisplayFailed(this);
            return;
        }
        ready = false;
        // Dismisses at once; the real ad waits for the user to close it.
        listener.onAdDisplayed(this);
        listener.onAdDismissed(this);
    }
}
