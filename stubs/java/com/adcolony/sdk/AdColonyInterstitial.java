// Stand-in for the AdColony SDK's filled interstitial (an ad service, not rebuilt): show answers
// opened, then closed, once.
package com.adcolony.sdk;

public class AdColonyInterstitial {
    public final String zoneId;
    public final AdColonyInterstitialListener listener;
    public boolean shown;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    /**
     * onClosed follows at once; the SDK calls it only when the user dismisses the ad.
     */
    public boolean show() {
        if (shown) return false;
        shown = true;
        listener.onOpened(this);
        listener.onClosed(this);
        return true;
    }
}
