// Stand-in for the Fyber Marketplace SDK's manager (an ad service, not rebuilt): only what FyberAdapter calls. Keeps the
// GDPR consent; initialisation calls back SUCCESSFULLY, or FAILED when the app id is empty.
package com.fyber.inneractive.sdk.external;

import android.content.Context;

public class InneractiveAdManager {
    public static Boolean gdprConsent;
    public static String appId;

    public static void setGdprConsent(boolean consent) {
        gdprConsent = consent;
    }

    /**
     * Answers before returning; the real SDK initialises in the background.
     */
    public static void initialize(Context context, String appId, OnFyberMarketplaceInitializedListener listener) {
        InneractiveAdManager.appId = appId;
        listener.onFyberMarketplaceInitialized(appId == null || appId.isEmpty()
                ? OnFyberMarketplaceInitializedListener.FyberInitStatus.FAILED
                : OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY);
    }
}
