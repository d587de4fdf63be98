// Stand-in for the Criteo SDK's interstitial (an ad service, not rebuilt), with the members that
// CriteoAdapter calls. A load fails when the SDK is not set up or the unit id is empty; showing
// answers opened, then closed.
package com.criteo.publisher;

import android.content.Context;

import com.criteo.publisher.model.InterstitialAdUnit;

public class CriteoInterstitial {
    public final InterstitialAdUnit adUnit;
    public CriteoInterstitialAdListener listener;
    public boolean loaded;

    public CriteoInterstitial(Context context, InterstitialAdUnit adUnit) {
        this.adUnit = adUnit;
    }

    public void setCriteoInterstitialAdListener(CriteoInterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Answers before loadAd returns; the SDK fetches the ad and answers later.
     */
    public void loadAd() {
        if (Criteo.getInstance() == null || adUnit == null || adUnit.adUnitId == null || adUnit.adUnitId.isEmpty()) {
            listener.onAdFailedToReceive(CriteoErrorCode.ERROR_CODE_NO_FILL);
        } else {
            loaded = true;
            listener.onAdReceived();
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Closed follows opened at once; the SDK waits for the user.
     */
    public void show() {
        loaded = false;
        listener.onAdOpened();
        listener.onAdClosed();
    }
}
