// Stand-in for the AdColony SDK's entry point (an ad service, not rebuilt): only what
// AdColonyAdapter calls. configure keeps the app id and options; a request for an empty zone id
// is not filled.
package com.adcolony.sdk;

import android.app.Activity;

public class AdColony {
    public static AdColonyAppOptions options;
    public static String appId;

    public static boolean configure(Activity activity, AdColonyAppOptions appOptions, String appId, String... zoneIds) {
        AdColony.options = appOptions;
        AdColony.appId = appId;
        return true;
    }

    /**
     * Answers before requestInterstitial returns, whereas the SDK answers later, after a network
     * request.
     */
    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        if (zoneId == null || zoneId.isEmpty()) {
            listener.onRequestNotFilled(new AdColonyZone(zoneId));
        } else {
            listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
        }
        return true;
    }
}
