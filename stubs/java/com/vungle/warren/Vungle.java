// Stand-in for the Vungle SDK's entry point (an ad service, not rebuilt): only what VungleAdapter
// calls. Keeps the consent; initialisation fails when the app id is empty; a load for an empty
// placement id (or before initialisation) fails; only a loaded placement can be played, and
// playing it answers start, then end.
package com.vungle.warren;

import android.content.Context;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    public static String appId;
    public static Consent consent;
    public static final Set<String> loaded = new HashSet<>();

    public enum Consent {
        OPTED_IN, OPTED_OUT
    }

    public static void init(String appId, Context context, InitCallback callback) {
        if (appId == null || appId.isEmpty()) {
            callback.onError(new VungleException("no app id"));
            return;
        }
        Vungle.appId = appId;
        callback.onSuccess();
    }

    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
        Vungle.consent = status;
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        if (appId == null || placementId == null || placementId.isEmpty()) {
            callback.onError(placementId, new VungleException("no placement id"));
            return;
        }
        loaded.add(placementId);
        callback.onAdLoad(placementId);
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    /**
     * Both answers come at once on the caller's thread, with completed and the CTA click both
     * false, and onAdRewarded is never called. The SDK calls back as the ad plays.
     */
    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!loaded.remove(placementId)) {
            callback.onError(placementId, new VungleException("not loaded"));
            return;
        }
        callback.onAdStart(placementId);
        callback.onAdEnd(placementId, false, false);
    }
}
