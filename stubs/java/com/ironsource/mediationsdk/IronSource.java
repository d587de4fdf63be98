// Stand-in for the ironSource SDK's entry point (an ad service, not rebuilt): only the
// demand-only interstitial calls that IronSourceInterstitialAdapter makes. Keeps the app key and
// consent; a load for an empty instance id fails, and showing a loaded instance answers opened,
// then closed (an instance not loaded answers show failed).
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;

import java.util.HashSet;
import java.util.Set;

public class IronSource {
    public static String appKey;
    public static Boolean consent;
    public static ISDemandOnlyInterstitialListener listener;
    public static final Set<String> loaded = new HashSet<>();

    public enum AD_UNIT {
        INTERSTITIAL
    }

    /**
     * The listed ad units are ignored here.
     */
    public static void initISDemandOnly(Context context, String appKey, AD_UNIT... adUnits) {
        IronSource.appKey = appKey;
    }

    public static void setConsent(boolean consent) {
        IronSource.consent = consent;
    }

    /**
     * Ignored here; the real SDK records the mediation type.
     */
    public static void setMediationType(String mediationType) {
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        IronSource.listener = listener;
    }

    public static void loadISDemandOnlyInterstitial(Activity activity, String instanceId) {
        if (instanceId == null || instanceId.isEmpty()) {
            listener.onInterstitialAdLoadFailed(instanceId, new IronSourceError(1, "no instance id"));
        } else {
            loaded.add(instanceId);
            listener.onInterstitialAdReady(instanceId);
        }
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        if (!loaded.remove(instanceId)) {
            listener.onInterstitialAdShowFailed(instanceId, new IronSourceError(2, "not loaded"));
            return;
        }
        // Closes at once; the real ad waits for the user.
        listener.onInterstitialAdOpened(instanceId);
        listener.onInterstitialAdClosed(instanceId);
    }
}
