/*
 * Loads and plays Vungle ads. setAppId stores the app id and updates consent. requestAd
 * initialises the SDK with that id and loads the placement once init succeeds, and show plays it
 * when Vungle says it can. Init, load and playback errors report code 0, while show reports code 1
 * when the placement cannot be played.
 */
package ad.mediation.adapters;

import android.util.Log;

import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import consent.ConsentPrefs;
import model.AdAdapterContext;

public class VungleAdapter extends InterstitialAdapter {

    String appId;
    /**
     * Set only inside the init success callback and then read by show.
     */
    String placementId;

    public VungleAdapter(AdAdapterContext context, AdapterListener listener) {
        super(context, listener);
    }

    @Override
    public void requestAd(final String id) {

        Log.d("####################################### ", "VUNGLE LOAD " + appId + " " + id);

        // Init runs on every request, using the id stored by setAppId.
        Vungle.init(this.appId, getContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                // placementId is set only after init succeeds, so show before that checks a null
                // placement.
                placementId = id;
                Vungle.loadAd(placementId, new LoadAdCallback() {
                    @Override
                    public void onAdLoad(String s) {
                        notifyLoaded();
                    }

                    @Override
                    public void onError(String s, VungleException e) {
                        notifyFailed(0);
                    }
                });
            }

            @Override
            public void onError(VungleException e) {
                notifyFailed(0);
            }

            @Override
            public void onAutoCacheAdAvailable(String s) {

            }
        });
    }

    @Override
    public void show() {
        // When Vungle says the placement cannot play, nothing is played and code 1 is reported
        // instead of opened.
        if (Vungle.canPlayAd(placementId)) {
            AdConfig adConfig = new AdConfig();
            adConfig.setAdOrientation(2);
            // Every ad is played muted, with a fixed orientation setting.
            adConfig.setMuted(true);
            Vungle.playAd(placementId, adConfig, new PlayAdCallback() {
                @Override
                public void onAdStart(String s) {
                    notifyOpened();
                }

                // Only this onAdEnd overload reports closed, so one show gives one close.
                @Override
                public void onAdEnd(String s, boolean b, boolean b1) {
                    notifyClosed();
                }

                @Override
                public void onAdEnd(String s) {
                }

                @Override
                public void onAdClick(String s) {
                    notifyClicked();
                }

                @Override
                public void onAdRewarded(String s) {

                }

                @Override
                public void onAdLeftApplication(String s) {
                }

                @Override
                public void creativeId(String s) {

                }

                @Override
                public void onError(String s, VungleException e) {
                    notifyFailed(0);
                }

                @Override
                public void onAdViewed(String s) {

                }
            });
        } else {
            notifyFailed(1);
        }
    }

    @Override
    public void destroy() {
        // Only logs; no SDK state is released.
        Log.d("####################################### ", "VUNGLE CLEAR");
    }

    @Deprecated
    @Override
    public void setAppId(String appId) {
        // Logs the old appId and placementId before this call overwrites appId.
        Log.d("####################################### ", "VANGLE PRELOAD " + this.appId + " " + this.placementId + " " + appId);

        this.appId = appId;
        // Status 2 opts out and any other status opts in; this is pushed to the SDK on each
        // setAppId call.
        Vungle.Consent consent = (ConsentPrefs.getInstance(getContext()).getConsentStatus() == 2) ? Vungle.Consent.OPTED_OUT : Vungle.Consent.OPTED_IN;
        Vungle.updateConsentStatus(consent, "1.0.0");
    }
}
