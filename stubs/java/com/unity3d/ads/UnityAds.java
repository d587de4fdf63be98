// Stand-in for the Unity Ads SDK's entry point (an ad service, not rebuilt): only what
// UnityAdsAdapter calls. Initialisation keeps the game id and test flag and fails when the game id
// is empty; a load for an empty placement id (or before initialisation) fails; showing a loaded
// placement answers start, then complete, and showing one not loaded answers failure.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
    public static boolean initialized, testMode;
    public static String gameId;
    public static final Set<String> loaded = new HashSet<>();

    public enum UnityAdsInitializationError {
        INVALID_ARGUMENT
    }

    public enum UnityAdsLoadError {
        NO_FILL
    }

    public enum UnityAdsShowError {
        NOT_READY
    }

    public enum UnityAdsShowCompletionState {
        SKIPPED, COMPLETED
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Answers before returning; the real SDK initialises in the background.
     */
    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        if (gameId == null || gameId.isEmpty()) {
            listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "no game id");
            return;
        }
        UnityAds.gameId = gameId;
        UnityAds.testMode = testMode;
        initialized = true;
        listener.onInitializationComplete();
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        if (!initialized || placementId == null || placementId.isEmpty()) {
            listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "no placement id");
            return;
        }
        loaded.add(placementId);
        listener.onUnityAdsAdLoaded(placementId);
    }

    /**
     * Ignores the activity and options and ends the ad at once as skipped; the real ad plays until
     * the user finishes or skips it.
     */
    public static void show(Activity activity, String placementId, UnityAdsShowOptions options, IUnityAdsShowListener listener) {
        if (!loaded.remove(placementId)) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "not loaded");
            return;
        }
        listener.onUnityAdsShowStart(placementId);
        listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.SKIPPED);
    }
}
