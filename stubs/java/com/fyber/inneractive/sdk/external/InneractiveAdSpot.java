// Stand-in for the Fyber Marketplace SDK's ad spot (an ad service, not rebuilt): a request with an empty spot id
// fails, any other fills the spot, which is ready until its controller shows it.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdSpot {
    public InneractiveUnitController controller;
    public RequestListener requestListener;
    public boolean ready;

    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode);
    }

    public void addUnitController(InneractiveUnitController controller) {
        this.controller = controller;
        controller.spot = this;
    }

    public void setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    /**
     * Answers before returning without any network request, unlike the real SDK, which requests
     * the ad in the background.
     */
    public void requestAd(InneractiveAdRequest request) {
        if (request.spotId == null || request.spotId.isEmpty()) {
            requestListener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.NO_FILL);
        } else {
            ready = true;
            requestListener.onInneractiveSuccessfulAdRequest(this);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public InneractiveUnitController getSelectedUnitController() {
        return controller;
    }

    public void destroy() {
        ready = false;
    }
}
