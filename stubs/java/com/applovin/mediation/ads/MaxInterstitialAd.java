// Stand-in for the AppLovin MAX interstitial (an ad service, not rebuilt): only what
// AppLovinAdapter calls. An empty unit id fails to load; a loaded ad is ready until shown, and
// showing answers displayed, then hidden.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public class MaxInterstitialAd implements MaxAd {
    public final String adUnitId;
    public final AppLovinSdk sdk;
    public MaxAdListener listener;
    public boolean ready;

    public MaxInterstitialAd(String adUnitId, AppLovinSdk sdk, Activity activity) {
        this.adUnitId = adUnitId;
        this.sdk = sdk;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /**
     * Answers before loadAd returns; the MAX SDK answers asynchronously.
     */
    public void loadAd() {
        if (adUnitId == null || adUnitId.isEmpty()) {
            listener.onAdLoadFailed(adUnitId, new MaxError(1));
        } else {
            ready = true;
            listener.onAdLoaded(this);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Hidden follows displayed at once; the SDK hides only when the user closes the ad.
     */
    public void showAd() {
        ready = false;
        listener.onAdDisplayed(this);
        listener.onAdHidden(this);
    }

    public void destroy() {
        ready = false;
    }
}
