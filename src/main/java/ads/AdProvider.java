/*
 * Requests go one way through the provider's methods, and answers come back through two nested
 * callback types. Listener carries readiness, config results and the ad's lifecycle, while
 * ConsentCallback answers a single checkConsent request.
 */
package ads;

import model.ConfigResponse;

/**
 * One ad source as the app side drives it: started with a listener, asked for consent, to cache,
 * to show, and reconfigured with a new config.
 */
public interface AdProvider {

    void start(Listener listener);

    void checkConsent(Object ctx, boolean skipStored, ConsentCallback callback);

    void cache(Object context);

    /**
     * This is a plain query with no callback, so callers can test it right before show, as
     * PlayerHelper.notifyScreenChange does.
     */
    boolean isAdLoaded();

    void show();

    void reconfigure(ConfigResponse config);

    interface Listener {
        /** Adapters are made and the provider can cache. */
        void onReady();

        /** No adapter could be made from the config. */
        void onLeftApplication();

        void onAdFailed(Throwable throwable);

        /** The server asked for a new config. */
        void onDismissed();

        void onAdLoaded();

        void onAdClicked();

        void onAdOpened();

        void onAdClosed();
    }

    interface ConsentCallback {
        void onConsentRequired();

        void onError(String message);
    }
}
