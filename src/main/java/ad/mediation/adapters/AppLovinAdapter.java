/*
 * Drives an AppLovin MAX interstitial. setAppId obtains the SDK instance for the app id and sets
 * MAX as the mediation provider. requestAd initializes that SDK, and its completion callback
 * applies consent, builds a MaxInterstitialAd for the unit and loads it. adListener turns MAX
 * events into the shared notify calls, and destroy releases the ad.
 */
package ad.mediation.adapters;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;

import consent.ConsentPrefs;
import model.AdAdapterContext;

public final class AppLovinAdapter extends InterstitialAdapter {
    public AppLovinSdk sdk;
    public MaxInterstitialAd interstitial;

    public AppLovinAdapter(AdAdapterContext config, AdapterListener listener) {
        super(config, listener);
    }

    @Override
    public void destroy() {
        // After destroy, show finds no ad and does nothing until another request completes.
        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
        }
    }

    /**
     * Receives the config's app id, which selects the SDK instance that requestAd later
     * initializes.
     */
    @Override
    public void setAppId(String appId) {
        // getActivity is needed here, so the activity reference must be stored before setAppId
        // runs, as start does.
        sdk = AppLovinSdk.getInstance(appId, new AppLovinSdkSettings(getActivity()), getActivity());
        sdk.setMediationProvider("max");
    }

    @Override
    public void show() {
        // show does nothing until the SDK reports the ad as ready.
        if (interstitial != null && interstitial.isReady())
            interstitial.showAd();
    }

    public MaxAdListener adListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(@NonNull MaxAd ad) {
            notifyLoaded();
        }

        @Override
        public void onAdDisplayed(@NonNull MaxAd maxAd) {
            notifyOpened();
        }

        @Override
        public void onAdClicked(@NonNull MaxAd maxAd) {
            notifyClicked();
        }

        @Override
        public void onAdLoadFailed(@NonNull String adUnit, @NonNull MaxError error) {
            // Load failures and display failures both reach notifyFailed, with the MAX error code
            // used only for logging.
            notifyFailed(error.getCode());
        }

        @Override
        public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError error) {
            notifyFailed(error.getCode());
        }

        @Override
        public void onAdHidden(@NonNull MaxAd maxAd) {
            notifyClosed();
        }
    };

    @Override
    public void requestAd(String unitId) {
        // sdk comes from setAppId; if it is null this throws, and start's catch turns that into
        // notifyFailed(0).
        sdk.initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                //set gdpr consent
                int mConsent = ConsentPrefs.getInstance(getContext()).getConsentStatus();
                // Consent status 2 marks the user as not consenting; any other status marks
                // consent.
                if (mConsent == 2) {
                    AppLovinPrivacySettings.setHasUserConsent(false, getActivity());
                } else {
                    AppLovinPrivacySettings.setHasUserConsent(true, getActivity());
                }

                // The ad is created only after initialization completes, so show is a no-op until
                // then.
                interstitial = new MaxInterstitialAd(unitId, sdk, getActivity());
                interstitial.setListener(adListener);
                interstitial.loadAd();
            }
        });
    }


}
