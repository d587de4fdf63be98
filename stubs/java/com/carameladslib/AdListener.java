// Stand-in for the Caramel ads SDK's ad listener (an ad service, not rebuilt): the callbacks that
// CaramelAdapter implements.
package com.carameladslib;

public interface AdListener {
    void onAdLoaded();

    void onAdRealImpression();

    void onAdFailedToLoad(String errorCode);

    void onAdClicked();

    void onAdRefreshRedirect();

    void onAdOpened();

    void onAdClosed();
}
