/*
 * Loads Audience Network interstitials, with SDK test mode turned on only when setAppId receives
 * the app id "test". On first use requestAd initializes the SDK and leaves the load to
 * FacebookInitListener, which holds the placement id until initialization finishes. Once the SDK
 * is initialized, requestAd builds and loads the ad directly. Both paths attach adListener, which
 * maps SDK events to the shared notify calls.
 */
package ad.mediation.adapters;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import logging.Logger;
import model.AdAdapterContext;

public final class FacebookAdapter extends InterstitialAdapter {
    public InterstitialAd interstitial;

    public FacebookAdapter(AdAdapterContext config, AdapterListener listener) {
        super(config, listener);
    }

    @Override
    public void destroy() {
        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
            logger.info("clear");
        }
    }

    @Override
    public void requestAd(String unitId) {
        if (!AudienceNetworkAds.isInitialized(getContext())) {
            AudienceNetworkAds.buildInitSettings(getContext())
                    .withInitListener(new FacebookInitListener(unitId))
                    .initialize();
        } else {
            // The previous ad object is destroyed before a new one takes its place.
            if (interstitial != null) {
                interstitial.destroy();
            }
            interstitial = new InterstitialAd(getContext(), unitId);
            InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitial.buildLoadAdConfig()
                    .withAdListener(adListener)
                    .build();
            interstitial.loadAd(loadAdConfig);
        }
    }

    @Override
    public void setAppId(String appId) {
        // A null app id throws here, which start's catch reports as notifyFailed(0).
        if(appId.equals("test")){
            AdSettings.setTestMode(true);
        }else{
            AdSettings.setTestMode(false);
        }
    }

    public class FacebookInitListener implements AudienceNetworkAds.InitListener {
        /**
         * The placement id is kept because the init callback arrives after requestAd has returned.
         */
        public String placementId;

        public FacebookInitListener(String placementId){
            this.placementId = placementId;
        }

        @Override
        public void onInitialized(AudienceNetworkAds.InitResult result) {
            Log.d("FBAudienceNetwork", result.getMessage());
            // On success the load runs as in the initialized path; on failure, code 1 is reported
            // and no ad is created.
            if(result.isSuccess()) {
                interstitial = new InterstitialAd(getContext(), placementId);

                // Setup listeners, etc.
                InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitial.buildLoadAdConfig()
                        .withAdListener(adListener)
                        .build();
                interstitial.loadAd(loadAdConfig);
                logger.info("load unit with id = "+placementId);
            }else{
                notifyFailed(1);
            }
        }
    }

    @Override
    public void show() {
        // show does nothing unless the SDK reports the ad as loaded.
        if (interstitial != null && interstitial.isAdLoaded()) {
            interstitial.show();
            logger.info("open");
        }
    }

    public InterstitialAdListener adListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            notifyOpened();
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            notifyClosed();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            notifyFailed(adError.getErrorCode());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            notifyLoaded();
        }

        @Override
        public void onAdClicked(Ad ad) {
            notifyClicked();
        }

        // Impression logging triggers no notify call; opening is signalled by
        // onInterstitialDisplayed.
        @Override
        public void onLoggingImpression(Ad ad) {

        }
    };
}
