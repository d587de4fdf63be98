// Stand-in for the AppLovin SDK's privacy settings (an ad service, not rebuilt): keeps the user
// consent that AppLovinAdapter sets.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static Boolean hasUserConsent;

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }
}
