// Stand-in for the AppLovin SDK's configuration (an ad service, not rebuilt): handed to the
// initialisation callback, holds nothing.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
