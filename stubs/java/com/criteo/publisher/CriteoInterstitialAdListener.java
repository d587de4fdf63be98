// Stand-in for the Criteo SDK's interstitial listener (an ad service, not rebuilt), which
// CriteoAdapter implements.
package com.criteo.publisher;

public interface CriteoInterstitialAdListener {
    void onAdReceived();

    void onAdFailedToReceive(CriteoErrorCode error);

    void onAdOpened();

    void onAdLeftApplication();

    void onAdClosed();

    void onAdClicked();
}
