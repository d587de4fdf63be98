/*
 * Loads and shows an MBridge new-interstitial ad. setAppId splits the credentials into appId and
 * appKey. requestAd then sets consent and initialises the SDK with those credentials. Once init
 * succeeds, it preloads and builds an MBNewInterstitialHandler from the two parts of the ad unit
 * key, and show plays it. Handler events are forwarded as loaded, failed, opened, closed and
 * clicked. Init failure reports code 1 and every other failure reports code 0.
 */
package ad.mediation.adapters;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

import consent.ConsentPrefs;
import model.AdAdapterContext;

public class MBridgeInterstitialAdapter extends InterstitialAdapter {

    String appId, appKey;

    /**
     * Built only inside a successful init callback with a two-part key; show calls it directly, so
     * show must follow a load.
     */
    MBNewInterstitialHandler interstitialHandler;
    /**
     * Kept in a field because the init callback also needs it for preload.
     */
    MBridgeSDK sdk;


    @Deprecated
    @Override
    public void setAppId(String appId) {
        // Expects "appId/appKey": "123/abc" gives appId "123" and appKey "abc". Any other part
        // count clears both, and requestAd then fails at once.
        String[] parts = appId.split("/");
        if (parts.length == 2) {
            this.appId = parts[0];
            this.appKey = parts[1];
        } else {
            this.appId = null;
            this.appKey = null;
        }
    }

    public MBridgeInterstitialAdapter(AdAdapterContext context, AdapterListener listener) {
        super(context, listener);
    }

    @Override
    public void requestAd(String adUnitKey) {

        // Catches both a setAppId that never ran and one whose value did not split into exactly
        // two parts.
        if (appId == null || appKey == null) {
            notifyFailed(0);
            return;
        }

        sdk = MBridgeSDKFactory.getMBridgeSDK();
        Map<String, String> metaData = sdk.getMBConfigurationMap(appId, appKey);

        // Status 2 turns personalised ads off and passes 0; any other status passes 1.
        boolean accept_personalized_ads = ConsentPrefs.getInstance(getContext()).getConsentStatus() != 2;
        sdk.setConsentStatus(getActivity(), accept_personalized_ads ? 1 : 0);

        sdk.init(metaData, getContext(), new SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {

                // The unit key uses the same slash form: "111/222" gives the handler "111" as its
                // first id and "222" as its second.
                String[] parts = adUnitKey.split("/");
                Map<String, Object> preloadMap = new HashMap<>();
                preloadMap.put("app_id", appId);
                preloadMap.put("app_key", appKey);
                // Preload runs with the app credentials before the unit key is checked, so it
                // happens even when the key has the wrong part count.
                sdk.preload(preloadMap);

                if (parts.length != 2) {
                    notifyFailed(0);
                } else {
                    interstitialHandler = new MBNewInterstitialHandler(getContext(), parts[0], parts[1]);
                    interstitialHandler.setInterstitialVideoListener(new NewInterstitialListener() {
                        @Override
                        public void onResourceLoadSuccess(MBridgeIds mZID) {
                            notifyLoaded();
                        }

                        @Override
                        public void onResourceLoadFail(MBridgeIds mZID, String mErrMsg) {
                            notifyFailed(0);
                        }

                        @Override
                        public void onAdShow(MBridgeIds mZID) {
                            notifyOpened();
                        }

                        @Override
                        public void onAdClose(MBridgeIds mZID, RewardInfo mRewardInfo) {
                            notifyClosed();
                        }

                        // Only onAdClose reports closed; the reward-close variant and the video,
                        // end card and campaign events are ignored.
                        @Override
                        public void onAdCloseWithNIReward(MBridgeIds mZID, RewardInfo mRewardInfo) {
                        }

                        @Override
                        public void onShowFail(MBridgeIds mZID, String mErrMsg) {
                            notifyFailed(0);
                        }

                        @Override
                        public void onVideoComplete(MBridgeIds mZID) {
                        }

                        @Override
                        public void onEndcardShow(MBridgeIds mZID) {
                        }

                        @Override
                        public void onAdClicked(MBridgeIds mZID) {
                            notifyClicked();
                        }

                        @Override
                        public void onLoadCampaignSuccess(MBridgeIds mZID) {
                        }
                    });

                    interstitialHandler.load();
                }
            }

            @Override
            public void onInitFail(String s) {
                notifyFailed(1);
            }
        });
    }

    @Override
    public void show() {
        // Depends on the handler created by a successful requestAd; before that the field is null.
        interstitialHandler.show();
    }

    @Override
    public void destroy() {

    }
}
