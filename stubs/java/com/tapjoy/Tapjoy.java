// Stand-in for the Tapjoy SDK's entry point (an ad service, not rebuilt): only what
// TapjoyPlacementAdapter calls. Keeps the activity; connecting fails when the SDK key is empty.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

public class Tapjoy {
    public static String sdkKey;
    public static Activity activity;

    /**
     * Flags are ignored and the listener answers before returning; the real SDK connects in the
     * background.
     */
    public static boolean connect(Context context, String sdkKey, Hashtable<String, Object> flags, TJConnectListener listener) {
        if (sdkKey == null || sdkKey.isEmpty()) {
            listener.onConnectFailure();
            return false;
        }
        Tapjoy.sdkKey = sdkKey;
        listener.onConnectSuccess();
        return true;
    }

    public static void setActivity(Activity activity) {
        Tapjoy.activity = activity;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }
}
