/*
 * Argument-free callbacks, each marking one step of SDK start-up or of an ad's life.
 */
package callbacks;

/**
 * The app's listener for the ad SDK's events.
 */
public interface AdsListener {

    void onInitialized();

    void onFailed();

    void onAdLoaded();

    void onAdError();

    void onAdOpened();

    void onAdClicked();

    void onAdClosed();
}
