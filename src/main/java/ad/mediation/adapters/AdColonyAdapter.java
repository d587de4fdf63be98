/*
 * Bridges the AdColony SDK to the shared adapter callbacks. Each requestAd builds app options
 * carrying the stored consent and configures AdColony with the app id that setAppId stored and the
 * unit id. It then requests an interstitial whose listener turns SDK events into notify calls, and
 * show plays the filled ad.
 */
package ad.mediation.adapters;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

import consent.ConsentPrefs;
import model.AdAdapterContext;

/**
 * appId is filled by setAppId from the config before requestAd passes it to configure.
 */
public class AdColonyAdapter extends InterstitialAdapter {
    public String appId;
    public AdColonyInterstitial interstitial;

    public AdColonyAdapter(AdAdapterContext config, AdapterListener listener) {
        super(config, listener);
    }

    @Override
    public void destroy() {
    }

    @Override
    public void requestAd(String unitId) {
        AdColonyAppOptions appOptions = new AdColonyAppOptions();
        //set gdpr consent
        int mConsent = ConsentPrefs.getInstance(getContext()).getConsentStatus();
        // Consent status 2 is sent as GDPR consent "0"; every other status is sent as "1".
        if (mConsent == 2) {
            appOptions.setPrivacyConsentString("GDPR", "0");
        } else {
            appOptions.setPrivacyConsentString("GDPR", "1");
        }
        // Configuration runs on every request, so appId must already be set; start calls setAppId
        // first to provide it.
        AdColony.configure(getActivity(), appOptions, appId, unitId);
        AdColony.requestInterstitial(unitId, new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                // Keeping the filled ad is what lets show play it; until a fill arrives, show does
                // nothing.
                interstitial = ad;
                notifyLoaded();
            }

            @Override
            public void onClicked(AdColonyInterstitial ad) {
                notifyClicked();
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                notifyClosed();
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                // An expiring ad and an unfilled zone are both reported as failure code 0.
                notifyFailed(0);
            }

            @Override
            public void onLeftApplication(AdColonyInterstitial ad) {
                // Leaving the application is reported the same way as a close.
                notifyClosed();
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                notifyOpened();
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                notifyFailed(0);
            }
        });
    }

    @Override
    public void show() {
        if (interstitial != null)
            interstitial.show();
    }

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }
}
