/*
 * Loads InMobi interstitials. setAppId builds a GDPR consent object from the stored status and
 * initializes the SDK with the app id. requestAd then creates an interstitial for the numeric
 * placement and loads it. adListener logs each event and maps load, display, dismiss, click and
 * failure to the shared notify calls. On a successful load it also reports creative and bid info
 * to the ad event bus when the bus is enabled.
 */
package ad.mediation.adapters;

import android.util.Log;

import androidx.annotation.NonNull;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import consent.ConsentPrefs;
import mediation.AdEventBus;
import model.AdAdapterContext;

public class InMobiAdapter extends InterstitialAdapter {
    public InMobiInterstitial interstitial;
    public final String tag = InMobiAdapter.class.getSimpleName();

    public InMobiAdapter(AdAdapterContext config, AdapterListener listener) {
        super(config, listener);
    }

    @Override
    public void destroy() {
    }

    @Override
    public void requestAd(String unitId) {
        // The unit id must be a decimal number. Otherwise parseLong throws, and start prints the
        // exception and reports the failure.
        long adId = Long.parseLong(unitId);
        // Each request builds a new interstitial bound to adListener, replacing the one show
        // plays.
        interstitial = new InMobiInterstitial(getContext(), adId, adListener);
        interstitial.load();
    }

    @Override
    public void show() {
        // Requires requestAd to have run, since interstitial is null before that.
        interstitial.show();
    }

    @Override
    public void setAppId(String appId) {
        // Example mappings: status 0 gives {"gdpr":"0","gdpr_consent_available":true}, status 1
        // gives {"gdpr":"1","gdpr_consent_available":true}, and status 2 or any other value gives
        // {"gdpr":"1","gdpr_consent_available":false}.
        JSONObject consentObject = new JSONObject();
        try {
            int mConsent = ConsentPrefs.getInstance(getContext()).getConsentStatus();
            if (mConsent == 0) {
                consentObject.put("gdpr", "0");
                consentObject.put("gdpr_consent_available", true);
            } else {
                consentObject.put("gdpr", "1");
                if (mConsent == 1) {
                    consentObject.put("gdpr_consent_available", true);
                } else {
                    consentObject.put("gdpr_consent_available", false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Init runs even if building the consent object failed, using whatever keys were added
        // before the exception.
        InMobiSdk.init(getContext(), appId, consentObject);
    }

    public final InterstitialAdEventListener adListener = new InterstitialAdEventListener() {
        @Override
        public void onAdLoadSucceeded(InMobiInterstitial ad, @NonNull AdMetaInfo info) {
            notifyLoaded();
            Log.d("####", "onAdLoadSucceeded");
            if (AdEventBus.instance.isEnabled()) {
                // Only the creative id and bid info come from the load metadata; the network
                // fields are null and the size is reported as 0 by 0.
                AdEventBus.instance.report(getConfig().networkName, null, null, info.getCreativeID(), null, null, info.getBidInfo().toString(), 0, 0);
            }
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
            // The status message is only logged; the failure carries code 0.
            notifyFailed(0);
            Log.d("####", "onAdLoadFailed" + status.getMessage());
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial ad) {
            notifyOpened();
            Log.d("####", "onAdDisplayed");
        }

        @Override
        public void onAdDismissed(InMobiInterstitial ad) {
            Log.d("####", "onAdDismissed");
            notifyClosed();
        }

        @Override
        public void onAdClicked(InMobiInterstitial ad, Map<Object, Object> map) {
            notifyClicked();
            Log.d("####", "onAdClicked");
        }

        // Will-display, received, rewards and left-application events are only logged and trigger
        // no notify call.
        @Override
        public void onAdWillDisplay(InMobiInterstitial ad) {
            Log.d("####", "onAdWillDisplay");
        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial ad) {
            // A failed display goes through the same failure path as a failed load.
            notifyFailed(0);
            Log.d("####", "onAdDisplayFailed");
        }

        @Override
        public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
            Log.d("####", "onAdReceived");
        }

        @Override
        public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            Log.d("####", "onRewardsUnlocked");
        }

        @Override
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
            Log.d("####", "onUserLeftApplication");
        }
    };
}
