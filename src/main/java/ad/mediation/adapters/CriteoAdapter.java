package ad.mediation.adapters;

import android.util.Log;

import com.criteo.publisher.Criteo;
import com.criteo.publisher.CriteoErrorCode;
import com.criteo.publisher.CriteoInitException;
import com.criteo.publisher.CriteoInterstitial;
import com.criteo.publisher.CriteoInterstitialAdListener;
import com.criteo.publisher.model.AdUnit;
import com.criteo.publisher.model.InterstitialAdUnit;

import java.util.ArrayList;
import java.util.List;

import consent.ConsentPrefs;
import logging.Logger;
import model.AdAdapterContext;

public final class CriteoAdapter extends InterstitialAdapter {
    public CriteoInterstitial interstitial;
    public String publisherId = "B-000000";
    /**
     * This is static, so only the requests before the SDK is set up in the process, across all
     * instances, take the setup branch.
     */
    public static boolean initialized = false;
    public InterstitialAdUnit adUnit;

    public CriteoAdapter(AdAdapterContext config, AdapterListener listener) {
        super(config, listener);
    }

    @Override
    public void destroy() {
        if (interstitial != null) {
            interstitial = null;
            logger.info("clear");
        }
    }

    @Override
    public void requestAd(String unitId) {
        // The first request only sets up the SDK with this unit and applies consent. It then
        // reports failure code 0 without loading an ad; only later requests load, each with its
        // own unit.
        adUnit = new InterstitialAdUnit(unitId);
        if (!initialized) {
            List<AdUnit> adUnits = new ArrayList<>();
            adUnits.add(adUnit);

            try {
                new Criteo.Builder(getActivity().getApplication(), publisherId)
                        .adUnits(adUnits)
                        .init();
            } catch (CriteoInitException e) {
                Log.d("Ads", "Failed to initialize Criteo SDK", e);
            }

            if (Criteo.getInstance() != null) {
                int mConsent = ConsentPrefs.getInstance(getContext()).getConsentStatus();
                // Status 2 passes true; any other status passes false.
                if (mConsent == 2)
                    Criteo.getInstance().setUsPrivacyOptOut(true);
                else
                    Criteo.getInstance().setUsPrivacyOptOut(false);
                // A failed setup leaves this false, so the next request sets up again.
                initialized = true;
            }

            notifyFailed(0);
        } else {
            Log.d("###", "load");
            interstitial = new CriteoInterstitial(getActivity().getBaseContext(), adUnit);
            interstitial.setCriteoInterstitialAdListener(interstitialListener);
            interstitial.loadAd();
        }
    }

    /**
     * The config's app id replaces the default publisherId before the first request uses it.
     */
    @Override
    public void setAppId(String appId) {
        super.setAppId(appId);
        logger.info("preload");
        publisherId = appId;
    }

    @Override
    public void show() {
        if (interstitial != null && interstitial.isAdLoaded()) {
            interstitial.show();
            logger.info("open");
        }
    }

    public CriteoInterstitialAdListener interstitialListener = new CriteoInterstitialAdListener() {
        @Override
        public void onAdReceived() {
            notifyLoaded();
        }

        @Override
        public void onAdFailedToReceive(CriteoErrorCode error) {
            notifyFailed(error.ordinal());
        }

        @Override
        public void onAdOpened() {
            notifyOpened();
        }

        // Leaving the app counts as a close.
        @Override
        public void onAdLeftApplication() {
            notifyClosed();
        }

        @Override
        public void onAdClosed() {
            notifyClosed();
        }

        @Override
        public void onAdClicked() {
            notifyClicked();
        }
    };
}
