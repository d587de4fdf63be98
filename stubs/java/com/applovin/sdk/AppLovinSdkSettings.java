// Stand-in for the AppLovin SDK's settings (an ad service, not rebuilt): made by AppLovinAdapter,
// holds nothing.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkSettings {
    public AppLovinSdkSettings(Context context) {
    }
}
