/*
 * Loads and shows Unity Ads placements. setAppId keeps the game id. requestAd initialises the SDK
 * once with consent metadata and a test flag, and then loads the placement through the shared
 * loadListener. show plays the placement from the last request and forwards start, click,
 * completion and failure.
 */
package ad.mediation.adapters;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;
import com.unity3d.ads.metadata.MetaData;

import consent.ConsentPrefs;
import model.AdAdapterContext;

public class UnityAdsAdapter extends InterstitialAdapter {

    String gameId, placementId;

    public UnityAdsAdapter(AdAdapterContext context, AdapterListener listener) {
        super(context, listener);
    }

    @Override
    public void requestAd(final String id) {

        // The literal text "null" counts as no placement and fails at once without touching the
        // SDK.
        if (id.equals("null")) {
            notifyFailed(0);
        } else {
            placementId = id;

            // Consent and initialisation are set up only while the SDK reports itself
            // uninitialised; after that, each request just loads. gameId must already be set on
            // that first path.
            if (!UnityAds.isInitialized()) {
                // Test mode is on only when gameId equals this one fixed id; every other id runs
                // live.
                boolean test =gameId.equals("14851");

                // Status 2 commits gdpr.consent false and any other status commits true, before
                // initialize runs.
                if (ConsentPrefs.getInstance(getContext()).getConsentStatus() == 2)  {
                    MetaData gdprMetaData = new MetaData(getActivity());
                    gdprMetaData.set("gdpr.consent", false);
                    gdprMetaData.commit();
                } else {
                    MetaData gdprMetaData = new MetaData(getActivity());
                    gdprMetaData.set("gdpr.consent", true);
                    gdprMetaData.commit();
                }

                UnityAds.initialize(getActivity(), gameId, test, new IUnityAdsInitializationListener() {
                    @Override
                    public void onInitializationComplete() {
                        UnityAds.load(id, loadListener);
                    }

                    @Override
                    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                        notifyFailed(0);
                    }
                });
            } else {
                UnityAds.load(id, loadListener);
            }
        }
    }

    @Override
    public void show() {
        // Shows the placement from the last requestAd call.
        UnityAds.show(getActivity(), placementId, new UnityAdsShowOptions(), new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                notifyFailed(0);
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
                notifyOpened();
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {
                notifyClicked();
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                // Every completion state, whether skipped or finished, reports closed.
                notifyClosed();
            }
        });
    }

    @Override
    public void destroy() {

    }

    @Deprecated
    @Override
    public void setAppId(String appId) {
        // Keeps the part before the first slash: "123/abc" gives "123", and a value without a
        // slash is kept whole.
        this.gameId = appId.split("/")[0];
    }

    /**
     * Used by both load paths, so loaded and failed are reported from here whichever path ran.
     */
    IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            notifyLoaded();
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            notifyFailed(0);
        }
    };
}
