// Stand-in for the Audience Network interstitial (an ad service, not rebuilt): only what
// FacebookAdapter calls. An empty placement id fails to load; a loaded ad is
// loaded until shown, and showing answers displayed, then dismissed.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public final String placementId;
    public InterstitialAdListener listener;
    public boolean loaded, destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public static class InterstitialLoadAdConfig {
        final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public static class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    /**
     * Answers before returning, unlike the real SDK, which loads in the background.
     */
    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        if (placementId == null || placementId.isEmpty()) {
            listener.onError(this, new AdError(1));
        } else {
            loaded = true;
            listener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() {
        return loaded && !destroyed;
    }

    /**
     * Dismisses at once here; the real SDK waits for the user to close the ad.
     */
    public boolean show() {
        if (!isAdLoaded()) return false;
        loaded = false;
        listener.onInterstitialDisplayed(this);
        listener.onInterstitialDismissed(this);
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
