// Stand-in for the AppLovin SDK instance (an ad service, not rebuilt): only what AppLovinAdapter
// calls. One instance per SDK key; initialisation always succeeds and calls back.
package com.applovin.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AppLovinSdk {
    public static final Map<String, AppLovinSdk> instances = new HashMap<>();
    public final String sdkKey;
    public boolean initialized;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    AppLovinSdk(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        AppLovinSdk sdk = instances.get(sdkKey);
        if (sdk == null) {
            sdk = new AppLovinSdk(sdkKey);
            instances.put(sdkKey, sdk);
        }
        return sdk;
    }

    /**
     * Ignored here; the SDK records the mediation provider.
     */
    public void setMediationProvider(String mediationProvider) {
    }

    /**
     * Calls back before returning; the SDK initialises in the background.
     */
    public void initializeSdk(SdkInitializationListener listener) {
        initialized = true;
        listener.onSdkInitialized(new AppLovinSdkConfiguration());
    }
}
