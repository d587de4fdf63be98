package ad.mediation.adapters;

import android.util.Log;

import com.criteo.publisher.CriteoInterstitial;

import java.util.ArrayList;
import java.util.List;

import consent.ConsentPrefs;
import logging.Logger;
import model.AdAdapterContext;

public final class CriteoAdapter extends InterstitialAdapter {
    public CriteoInterstitial interstitial;
    public Logger logger2 = Logger.forClass(CriteoAdapter.class);
    public String publisherId = "B-000000";
    /**
     * This is static, so only the requests before the SDK is set up in the process, across all
     * instances, take the setup branch.
     */
    public static boolean initialized = false;
    public i2.c_2 adUnit;

    public CriteoAdapter(AdAdapterContext config, AdapterListener listener) {
        super(config, listener);
    }

    @Override
    public void destroy() {
        if (interstitial != null) {
            interstitial = null;
            logger2.info("clear");
        }
    }

    @Override
    public void requestAd2(String unitId) {
        // The first request only sets up the SDK with this unit and applies consent. It then
        // reports failure code 0 without loading an ad; only later requests load, each with its
        // own unit.
        adUnit = new i2.c_2(unitId);
        if (!initialized) {
            List<i2.a_2> adUnits = new ArrayList<>();
            adUnits.add(adUnit);

            try {
                new f2.c_2.a_2(getActivity().getApplication(), publisherId)
                        .a(adUnits)
                        .b();
            } catch (f2.g_2 e) {
                Log.d("Ads", "Failed to initialize Criteo SDK", e);
            }

            if (f2.c_2.j() != null) {
                int mConsent = ConsentPrefs.getInstance(getContext()).getConsentStatus();
                // Status 2 passes true; any other status passes false.
                if (mConsent == 2)
                    f2.c_2.j().n(true);
                else
                    f2.c_2.j().n(false);
                // A failed setup leaves this false, so the next request sets up again.
                initialized = true;
            }

            notifyFailed(0);
        } else {
            Log.d("###", "load");
            interstitial = new CriteoInterstitial(getActivity().getBaseContext(), adUnit);
            interstitial.k(interstitialListener);
            interstitial.h();
        }
    }

    /**
     * The config's app id replaces the default publisherId before the first request uses it.
     */
    @Override
    public void setAppId(String unitId) {
        super.setAppId(unitId);
        logger2.info("preload");
        publisherId = unitId;
    }

    @Override
    public void show2() {
        if (interstitial != null && interstitial.g()) {
            interstitial.l();
            logger2.info("open");
        }
    }

    public f2.i_2 interstitialListener = new f2.i_2() {
        @Override
        public void c() {
            notifyLoaded();
        }

        @Override
        public void b(f2.f_2 error) {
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
