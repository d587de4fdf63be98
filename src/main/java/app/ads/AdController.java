/*
 * Drives the ad lifecycle through an integer state: 0 before prepare, 1 while the config loads, 2
 * once the provider reports ready, and 3 after a config failure or the provider's
 * onLeftApplication. prepare writes device fields into AdUnitIds and starts the ConfigLoader. When
 * the loader succeeds it hands over an AdProvider, which is started with adListener; that
 * listener's onReady moves the state to 2. preloadAd, show and isAdLoaded act only in state 2, and
 * provider events are forwarded to the single AdsListener when one is set.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import api.AdUnitIds;
import api.ApiCallback;
import api.ApiClient;
import callbacks.AdsListener;
import callbacks.LoadListener;
import logging.LogSink;
import logging.Logger;
import model.ApiResponse;
import model.CacheInfo;
import ads.AdProvider;
import retrofit2.Call;
import retrofit2.Response;

public final class AdController {

    /**
     * Bridges provider events to the app listener; each forward checks listener for null, since
     * setAdsListener may never have been called.
     */
    public AdProvider.Listener adListener = new AdProvider.Listener() {
        @Override
        public void onReady() {
            state = 2;
            logger.d("initialized");
            logger.report(27, "initialized");
            if (null != listener) {
                listener.onInitialized();
            }
        }

        @Override
        public void onAdLoaded() {
            if (null != listener) {
                listener.onAdLoaded();
            }
        }

        @Override
        public void onDismissed() {
            // A dismissed ad triggers a config refresh, which on the loader side reconfigures the
            // existing provider rather than building a new one.
            loader.refresh();
        }

        @Override
        public void onLeftApplication() {
            // Moves to the same failed state as a config failure, so later preloadAd, show and
            // isAdLoaded calls do nothing.
            state = 3;
            logger.d("failed");
            logger.report(28, "failed");
            if (null != listener) {
                listener.onFailed();
            }
        }

        @Override
        public void onAdClicked() {
            if (null != listener) {
                listener.onAdClicked();
            }
        }

        @Override
        public void onAdFailed(Throwable throwable) {
            // The throwable is dropped; preloadAd also calls this with null when the cache check
            // fails or is refused.
            if (null != listener) {
                listener.onAdError();
            }
        }

        @Override
        public void onAdOpened() {
            if (null != listener) {
                listener.onAdOpened();
            }
        }

        @Override
        public void onAdClosed() {
            if (null != listener) {
                listener.onAdClosed();
            }
        }
    };
    public AdProvider provider;
    public int state = 0;
    public Logger logger = Logger.forClass(AdController.class);
    public ConfigLoader loader;
    public AdsListener listener;

    /**
     * configListener is declared below, but field initializers run before the constructor body, so it
     * is already set here.
     */
    public AdController() {
        loader = new ConfigLoader(configListener);
    }

    public ConfigLoader.ConfigListener configListener = new ConfigLoader.ConfigListener() {
        @Override
        public void onFailure() {
            // Reached when the loader's handler gets any message other than 101; prepare accepts
            // only state 0, so this controller will not start loading again.
            state = 3;
            logger.d("failed");
            logger.report(28, "failed");
            if (null != listener) {
                listener.onFailed();
            }
        }

        @Override
        public void onSuccess(AdProvider provider) {
            // state becomes 2 only when the network later reports onReady, not here.
            AdController.this.provider = provider;
            AdController.this.provider.start(adListener);
        }
    };

    public void loadAd(Context context, boolean skipStored, LoadListener loadListener) {
        // Before the config has produced a provider, the call does nothing and loadListener is
        // never called.
        if (provider != null)
            provider.checkConsent(context, skipStored, new AdProvider.ConsentCallback() {
                @Override
                public void onConsentRequired() {
                    // Consent being required is reported to the caller as a successful load.
                    if (loadListener != null)
                        loadListener.onLoaded();
                }

                @Override
                public void onError(String s) {
                    if (loadListener != null)
                        loadListener.onError(s);
                }
            });
    }

    public void preloadAd(final Activity activity) {
        // Needs a ready provider; otherwise it returns without notifying anyone.
        if (state != 2) {
            return;
        }
        ApiClient.getInstance().checkCache(new ApiCallback<CacheInfo>() {
            @Override
            public void onSuccess(ApiResponse<CacheInfo> response, Response raw) {
                // A non-negative server code allows caching: code 0 caches for the activity, while
                // code -1 goes to onAdFailed and then the listener's onAdError.
                if (response.data.code >= 0)
                    provider.cache(activity);
                else
                    adListener.onAdFailed(null);
            }

            @Override
            public void onFailure(Call<ApiResponse<CacheInfo>> call, Throwable throwable) {
                adListener.onAdFailed(null);
            }
        });
    }

    public final void initDeviceInfo(Context context) {
        // Written to static AdUnitIds before loader.start, so they are set before the config
        // request is issued.
        AdUnitIds.packageName = context.getPackageName();
        AdUnitIds.deviceId = DeviceUtils.deviceId(context);
        AdUnitIds.userAgent = DeviceUtils.userAgent(context);
        AdUnitIds.osVersion = String.valueOf(Build.VERSION.SDK_INT);
        AdUnitIds.version = "10.10.4.0";

        Log.d("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ DEBUG ", "" + AdUnitIds.version);
    }

    public void setAdsListener(AdsListener listener) {
        this.listener = listener;
        // A listener set after initialization gets onInitialized at once, so it does not miss the
        // event.
        if (state == 2 && null != listener) {
            listener.onInitialized();
        }
    }

    public boolean isAdLoaded() {
        // State 2 is reached only after onSuccess assigned provider, so checking state first keeps
        // a null provider from being dereferenced.
        return state == 2 && provider.isAdLoaded();
    }

    public void show() {
        if (state != 2)
            return;

        // Flags.isEnabled returns true as written, so only the state check gates showing.
        if (!Flags.isEnabled()) {
            return;
        }

        provider.show();
    }

    public void prepare(Context context) {
        // Makes prepare run once: any later call, including one in the failed state 3, returns
        // here.
        if (state != 0) {
            return;
        }
        state = 1;
        initDeviceInfo(context);
        loader.start(context);
        logger.d("preparing...");
    }

    /**
     * Goes to the static Logger.addSink, not to this controller's logger instance.
     */
    public void addLogSink(LogSink sink) {
        Logger.addSink(sink);
    }
}
