/*
 * Static facade over one shared AdController created at class load; each method delegates to it,
 * and some add debug logs and numbered reports. Call initialize first, because the controller
 * ignores cacheAd, show and isAdLoaded until its provider reports ready.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import callbacks.AdsListener;
import callbacks.LoadListener;
import logging.LogSink;
import logging.Logger;

public final class Ads {

    public static AdController adManager = new AdController();
    public static Logger logger = Logger.forClass(Ads.class);

    /**
     *  Prepare ad manager for work.
     * @param context Context
     */
    public static void initialize(Context context) {
        adManager.prepare(context);
        logger.d("initialized");
    }

    /**
     * Preload an ad for the given activity.
     * @param activity Activity context
     */
    public static void cacheAd(Activity activity) {
        adManager.preloadAd(activity);
        logger.d("cache");
        // Logged and reported even when preloadAd returned early, so this record does not mean
        // caching happened; show below behaves the same way.
        logger.report(30, "cache");
    }

    /**
     * Show the ad
     */
    public static void show() {
        adManager.show();
        logger.d("show");
        logger.report(31, "show");
    }

    public static void setAdsListener(AdsListener listener) {
        adManager.setAdsListener(listener);
        logger.d("set ads listener");
    }

    public static boolean isAdLoaded() {
        return adManager.isAdLoaded();
    }

    public static void loadAd(Context context, boolean skipStored, LoadListener loadListener) {
        adManager.loadAd(context, skipStored, loadListener);
    }

    public static void addLogSink(LogSink sink) {
        adManager.addLogSink(sink);
    }
}
