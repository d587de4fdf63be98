/*
 * Loads and shows a Pangle full-screen video ad. setAppId stores the app id and pushes privacy
 * flags to TTAdSdk. requestAd initialises the SDK with a config built from that id and loads an ad
 * into fullScreenAd. show attaches the interaction listener and plays the ad. Init and load errors
 * report code 0, and the shown ad reports opened, clicked and closed.
 */
package ad.mediation.adapters;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import consent.ConsentPrefs;
import model.AdAdapterContext;

public class PangleFullscreenAdapter extends InterstitialAdapter {

    String appId;

    /**
     * Set when a load succeeds and cleared by show, so null means nothing is ready to play.
     */
    TTFullScreenVideoAd fullScreenAd;


    @Override
    @Deprecated
    public void setAppId(String appId) {
        this.appId = appId;
        // Status 2 gives 0 and any other status gives 1. The same value goes to both CCPA and
        // GDPR, while COPPA is always set to 1.
        int ccpaStatus =
                (ConsentPrefs.getInstance(getContext()).getConsentStatus() == 2)
                        ? 0
                        : 1;
        TTAdSdk.setCCPA(ccpaStatus);
        TTAdSdk.setCoppa(1);
        TTAdSdk.setGdpr(ccpaStatus);
    }

    @Override
    public void show() {
        if (fullScreenAd != null) {
            // The interaction listener is attached to each ad at show time, not when it loads.
            fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    notifyOpened();
                }

                @Override
                public void onAdVideoBarClick() {
                    notifyClicked();
                }

                @Override
                public void onAdClose() {
                    notifyClosed();
                }

                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onSkippedVideo() {
                }
            });

            fullScreenAd.showFullScreenVideoAd(getActivity());
            // Cleared after showing, so each loaded ad is shown at most once; a later show
            // without a new load does nothing and reports nothing.
            fullScreenAd = null;
        }
    }

    /**
     * The config reads appId, so setAppId must run before requestAd; multi-process support is
     * turned off.
     */
    private TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId(appId)
                .supportMultiProcess(false)
                .build();
    }


    public PangleFullscreenAdapter(AdAdapterContext context, AdapterListener listener) {
        super(context, listener);
    }

    @Override
    public void requestAd(final String codeId) {

        // Init runs on every request, and the ad load starts only from its success callback.
        TTAdSdk.init(getContext(), buildConfig(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(getContext());
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(codeId)
                        .build();
                adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        notifyFailed(0);
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        // Stored for show before the listener is told the ad has loaded.
                        fullScreenAd = ad;
                        notifyLoaded();
                    }

                    // Cache completion is not reported, because the load callback has already told
                    // the listener the ad is ready.
                    @Override
                    public void onFullScreenVideoCached() {

                    }
                });
            }

            @Override
            public void fail(int i, String s) {
                notifyFailed(0);
            }
        });

    }



    @Override
    public void destroy() {

    }


}
