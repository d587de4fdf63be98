/*
 * Loads a Fyber Marketplace fullscreen ad. requestAd applies the stored consent and initializes
 * the SDK with the app id saved by setAppId. On success it creates an ad spot carrying a
 * fullscreen unit controller with video content, and requests the unit through a listener that
 * reports loaded or failed. show displays through that controller, and fullscreenListener maps
 * display events to the shared notify calls.
 */
package ad.mediation.adapters;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;

import consent.ConsentPrefs;
import model.AdAdapterContext;

public final class FyberAdapter extends InterstitialAdapter {
    /**
     * Stored by setAppId, which start calls before requestAd reads it.
     */
    public String appId;
    public InneractiveAdSpot adSpot;

    public InneractiveFullscreenAdEventsListener fullscreenListener = new InneractiveFullscreenAdEventsListener() {
        @Override
        public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
            // An impression is what reports the ad as opened.
            notifyOpened();
        }

        @Override
        public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
            notifyClicked();
        }

        @Override
        public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
            // Display errors are reported as failure code 0, the same code used for initialization
            // and request failures.
            notifyFailed(0);
        }

        @Override
        public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
            notifyClosed();
        }

        // External app and internal browser events produce no notify call.
        @Override
        public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
        }

        @Override
        public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {

        }
    };

    public FyberAdapter(AdAdapterContext config, AdapterListener listener) {
        super(config, listener);
    }

    @Override
    public void destroy() {
        // Releasing and nulling the spot means show needs a new successful request afterwards.
        if (adSpot != null) {
            adSpot.destroy();
            adSpot = null;
        }
    }

    @Override
    public void requestAd(String unitId) {
        //set gdpr consent
        int mConsent = ConsentPrefs.getInstance(getContext()).getConsentStatus();
        // Status 2 withdraws GDPR consent and status 1 grants it; any other status leaves the
        // SDK's consent setting as it was.
        if (mConsent == 2) {
            InneractiveAdManager.setGdprConsent(false);
        } else if (mConsent == 1) {
            InneractiveAdManager.setGdprConsent(true);
        }

        // Initialization runs on every request; the ad spot is built only inside its callback.
        InneractiveAdManager.initialize(getContext(), appId, new OnFyberMarketplaceInitializedListener() {
            @Override
            public void onFyberMarketplaceInitialized(FyberInitStatus status) {
                if (status != FyberInitStatus.SUCCESSFULLY)
                    notifyFailed(0);
                else {
                    // A fresh spot is created for each successful initialization, so a new request
                    // replaces the spot show uses.
                    adSpot = InneractiveAdSpotManager.get().createSpot();
                    InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
                    // Video content is the only content controller registered on the fullscreen
                    // controller.
                    controller.addContentController(new InneractiveFullscreenVideoContentController());
                    controller.setEventsListener(fullscreenListener);
                    adSpot.addUnitController(controller);

                    InneractiveAdSpot.RequestListener requestListener = new InneractiveAdSpot.RequestListener() {
                        @Override
                        public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot) {
                            notifyLoaded();
                        }

                        @Override
                        public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode) {
                            notifyFailed(0);
                        }
                    };
                    // The listener is attached before requestAd so the load result is delivered to
                    // it.
                    adSpot.setRequestListener(requestListener);
                    InneractiveAdRequest req = new InneractiveAdRequest(unitId);
                    adSpot.requestAd(req);
                }
            }
        });
    }

    @Override
    public void show() {
        // adSpot is null until initialization succeeds, so this requires a prior successful
        // request. The cast relies on the fullscreen controller added in requestAd.
        if (adSpot.isReady())
            ((InneractiveFullscreenUnitController) adSpot.getSelectedUnitController()).show(getActivity());
    }

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }
}
