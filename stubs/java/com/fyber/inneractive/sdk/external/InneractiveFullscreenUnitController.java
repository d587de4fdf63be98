// Stand-in for the Fyber Marketplace SDK's full-screen unit controller (an ad service, not rebuilt): showing a ready
// spot answers the impression, then dismissal.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;

public class InneractiveFullscreenUnitController extends InneractiveUnitController {
    public InneractiveFullscreenAdEventsListener eventsListener;

    public void addContentController(InneractiveFullscreenVideoContentController contentController) {
    }

    public void setEventsListener(InneractiveFullscreenAdEventsListener eventsListener) {
        this.eventsListener = eventsListener;
    }

    /**
     * Dismisses at once; the real ad waits for the user.
     */
    public void show(Activity activity) {
        spot.ready = false;
        eventsListener.onAdImpression(spot);
        eventsListener.onAdDismissed(spot);
    }
}
