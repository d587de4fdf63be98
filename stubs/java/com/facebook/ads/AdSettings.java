// Stand-in for the Audience Network settings (an ad service, not rebuilt): keeps the test mode
// that FacebookAdapter sets.
package com.facebook.ads;

public class AdSettings {
    public static boolean testMode;

    public static void setTestMode(boolean testMode) {
        AdSettings.testMode = testMode;
    }
}
