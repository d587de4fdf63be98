// Stand-in for the Pangle SDK's entry point (an ad service, not rebuilt): only what
// PangleFullscreenAdapter calls. Keeps the privacy values; initialisation succeeds and calls back,
// and fails when the config has no app id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    public static int ccpa = -1, coppa = -1, gdpr = -1;
    public static TTAdConfig config;

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    /** What getAdManager hands out: it makes the loader. */
    public static class AdManager {
        public TTAdNative createAdNative(Context context) {
            return new TTAdNative();
        }
    }

    public static void setCCPA(int value) {
        ccpa = value;
    }

    public static void setCoppa(int value) {
        coppa = value;
    }

    public static void setGdpr(int value) {
        gdpr = value;
    }

    /**
     * Success comes synchronously with no network setup, unlike the SDK.
     */
    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        if (config.appId == null || config.appId.isEmpty()) {
            callback.fail(1, "no app id");
            return;
        }
        TTAdSdk.config = config;
        callback.success();
    }

    public static AdManager getAdManager() {
        return new AdManager();
    }
}
