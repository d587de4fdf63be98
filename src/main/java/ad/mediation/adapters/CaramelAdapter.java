/*
 * Loads a Caramel interstitial for the requested unit and relays its events through the shared
 * notify methods. When the ad event bus is enabled at request time, an info listener also forwards
 * details of the loaded creative to the bus.
 */
package ad.mediation.adapters;

import android.util.Log;

import com.carameladslib.AdListener;
import com.carameladslib.InfoListener;
import com.carameladslib.InterstitialAd;

import mediation.AdEventBus;
import model.AdAdapterContext;
import settings.AppSettings;

public class CaramelAdapter extends InterstitialAdapter {
    public InterstitialAd interstitial;

    public CaramelAdapter(AdAdapterContext config, AdapterListener listener) {
        super(config, listener);
    }

    @Override
    public void destroy() {
    }

    @Override
    public void requestAd(String unitId) {
        // Each request builds a new ad object with the app-wide Caramel config, replacing the one
        // show would play.
        interstitial = new InterstitialAd(getActivity(), AppSettings.caramelConfig, 1);
        interstitial.setAdListener(adListener);
        interstitial.loadAd(unitId);

        // The bus is checked again in onInfoLoaded, so reports stop if it is disabled after the
        // listener is attached.
        if (AdEventBus.instance.isEnabled()) {
            interstitial.setInfoListener(infoListener);
        }
    }

    public InfoListener infoListener = new InfoListener() {
        @Override
        public void onInfoLoaded(String adNetwork, String adUnitId, String creativeId, String campaignId, float price, int width, int height, String adDomain, String bidInfo) {
            if (AdEventBus.instance.isEnabled()) {
                // The config's network name goes first; the price from the callback is not
                // forwarded.
                AdEventBus.instance.report(getConfig().networkName, adNetwork, adUnitId, creativeId, campaignId, adDomain, bidInfo, width, height);
            }
        }
    };

    @Override
    public void show() {
        if (interstitial != null) {
            interstitial.show();
        }
    }

    public AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            notifyLoaded();
        }

        // Real impressions and refresh redirects produce no notify call; opening is signalled by
        // onAdOpened.
        @Override
        public void onAdRealImpression() {

        }

        @Override
        public void onAdFailedToLoad(String errorCode) {
            // The network's error string is only logged; the failure itself carries code 0.
            notifyFailed(0);
            Log.d("####", "error = " + errorCode);
        }

        @Override
        public void onAdClicked() {
            notifyClicked();
        }

        @Override
        public void onAdRefreshRedirect() {

        }

        @Override
        public void onAdOpened() {
            notifyOpened();
        }

        @Override
        public void onAdClosed() {
            notifyClosed();
        }
    };
}
