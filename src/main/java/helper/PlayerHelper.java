/*
 * Static helpers that link the screens to the Ads facade and to MyCreationActivity's static
 * player; they keep no state of their own.
 */
package helper;

import app.ads.Ads;

import videomedia.mp3cutter.activity.MyCreationActivity;

/**
 * What the screens do when they change: show the interstitial that the ad SDK has loaded, and
 * let go of the player that My creations shares.
 */
public final class PlayerHelper {

    /** Shows the loaded interstitial, if there is one. */
    public static void notifyScreenChange() {
        // show is never called while isAdLoaded is false, so a screen change with no cached ad
        // does nothing.
        if (Ads.isAdLoaded()) Ads.show();
    }

    /** Stops and releases the shared player of My creations. */
    public static void reset() {
        if (MyCreationActivity.sharedPlayer != null) {
            MyCreationActivity.sharedPlayer.stop();
            MyCreationActivity.sharedPlayer.release();
            // The field is cleared after release, so a second reset finds null and does not touch
            // the released player.
            MyCreationActivity.sharedPlayer = null;
        }
    }
}
