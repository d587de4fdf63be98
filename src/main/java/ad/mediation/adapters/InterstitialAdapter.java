/*
 * Supplies the shared state and callback plumbing for the network adapters. Each notify method
 * forwards the current adInfo to the AdapterListener and may log a line. Clicks and closes also
 * signal an interaction to AdEventBus, and an open registers the adapter with it. Subclasses read
 * the activity and application context from the weak reference that start stores.
 * findCurrentActivity locates an unpaused activity by reflection.
 */
package ad.mediation.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Map;

import logging.Logger;
import mediation.AdEventBus;
import model.AdAdapterContext;
import model.AdInfo;

/**
 * Base for one network's interstitial. start() stores the activity and ad info and then, on the UI
 * thread, applies the app id and requests an ad. Subclasses show the ad in show() and report back
 * through the notify methods.
 */
abstract public class InterstitialAdapter {
    public final AdapterListener listener;
    public AdInfo adInfo;
    /**
     * The weak reference leaves the activity collectable, and getActivity then returns null.
     */
    public WeakReference<Activity> activityRef;
    public final AdAdapterContext config;
    public Logger logger = Logger.forClass(getClass());

    public interface AdapterListener {
        void onLoaded(AdInfo adInfo);
        void onOpened(AdInfo adInfo, String key);
        void onFailed(AdInfo adInfo);
        void onClosed(AdInfo adInfo);
        void onClicked(AdInfo adInfo);
    }

    public final void notifyFailed(int errorCode) {
        listener.onFailed(adInfo);
        logger.log(41, getClass().getName() + " ad failed | " + errorCode);
    }

    /**
     * Requires start to have run first, since activityRef is null before that.
     */
    public final Activity getActivity() {
        return activityRef.get();
    }

    public final Context getContext() {
        // null once the activity has been collected, as without a reference.
        Activity activity = activityRef != null ? activityRef.get() : null;
        return activity != null ? activity.getApplicationContext() : null;
    }

    public AdAdapterContext getConfig() {
        return config;
    }

    public final void notifyClicked() {
        AdEventBus.instance.notifyInteraction();
        // AdEventBus hears about the interaction before the listener and whether or not a listener
        // is set.
        if (listener != null) listener.onClicked(adInfo);
    }

    public final void notifyClosed() {
        AdEventBus.instance.notifyInteraction();
        if (listener != null) listener.onClosed(adInfo);
    }

    public final void notifyLoaded() {
        if (listener != null) listener.onLoaded(adInfo);
        logger.log(38, "ad loaded");
    }

    public final void notifyOpened() {
        // Opens pass the key "1" alongside adInfo.
        if (listener != null) listener.onOpened(adInfo, "1");
        logger.log(39, "ad opened");

        // Registration happens after the listener has been told.
        AdEventBus.instance.register(this);
    }

    public final void start(WeakReference<Activity> activityRef, final AdInfo adInfo) {
        this.activityRef = activityRef;
        // activityRef.get() must not be null when start is called; the request itself runs later
        // on the UI thread.
        activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // adInfo is set inside the posted task, so notify calls made before the task
                    // runs see the previous adInfo.
                    InterstitialAdapter.this.adInfo = adInfo;
                    // setAppId runs before requestAd because subclasses build SDK state there
                    // that the request then uses.
                    setAppId(config.appId);
                    requestAd(adInfo.placementId);
                } catch (Exception e) {
                    // Only exceptions thrown synchronously by setAppId or requestAd land here,
                    // each becoming notifyFailed(0); SDK callbacks report their own failures.
                    e.printStackTrace();
                    notifyFailed(0);
                }
            }
        });
    }

    public abstract void show();

    public abstract void destroy();

    public abstract void requestAd(String unitId);

    /**
     * The default is a no-op; subclasses override it to consume config.appId.
     */
    public void setAppId(String appId) {
    }

    public InterstitialAdapter(AdAdapterContext config, AdapterListener listener) {
        this.listener = listener;
        this.config = config;
    }

    /**
     * Reads the framework's ActivityThread activity records through reflection and returns the
     * activity of the first record whose paused flag is false. Any reflection failure or a missing
     * map gives null.
     */
    public Activity findCurrentActivity() {
        try {
            @SuppressLint("PrivateApi") Class activityThreadClass = Class.forName("android.app.ActivityThread");

            // Notice that 'currentActivityThread' is not a typo
            // I didn't forget the last 's', the function really called like that
            Object activityThread = activityThreadClass.getMethod("currentActivityThread")
                    .invoke(null);

            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);

            Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);
            if (activities == null)
                return null;

            // With several unpaused records, the map's iteration order decides which activity is
            // returned.
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }

        } catch (Exception ignored) {
        }

        return null;
    }

}
