// Stand-in for the InMobi SDK's initialisation listener (an ad service, not rebuilt): the callback
// that InMobiBannerAdapter implements; error is null on success.
package com.inmobi.sdk;

public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}
