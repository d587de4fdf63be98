/*
 * Fetches the mediation config on a background HandlerThread and passes results to the main thread
 * through two handlers. A first load, begun by start, posts message 1, which hands the config to
 * the Injector. The Injector reports to handler with 101 and a built AdProvider, or with another
 * code on failure, and handler then calls ConfigListener. A refresh posts message 2 and
 * reconfigures the existing provider. A failed request posts 3, which retries after 15 minutes;
 * start must run first so that context is set.
 */
package app.ads;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import api.AdUnitIds;
import api.ApiClient;
import api.ServerSettings;
import logging.Logger;
import model.AdAdapterContext;
import model.ConfigResponse;
import model.ApiResponse;
import model.MediationConfig;
import ads.AdProvider;

public final class ConfigLoader {

    public final Injector injector;
    public Handler handler;
    public AdProvider provider;
    public Logger logger = Logger.forClass(ConfigLoader.class);
    public Context context;
    public ConfigListener listener;
    public final Handler workHandler;
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Both cases run on the main thread; the cast relies on ConfigRequest putting
                    // a ConfigResponse in obj for messages 1 and 2.
                    injector.inject(context, (ConfigResponse) msg.obj);
                    break;
                case 2:
                    provider.reconfigure((ConfigResponse) msg.obj);
                    break;
                case 3:
                    // 1000*60*15 = 900000 ms; update is true once a provider exists, so the retry
                    // reconfigures that provider instead of building a new one.
                    scheduleRequest(provider != null, 1000 * 60 * 15L);
                    break;
            }

        }
    };

    public ConfigLoader(ConfigListener listener) {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Any code other than 101, such as the injector's 100, counts as failure.
                if (msg.what != 101) {
                    ConfigLoader.this.listener.onFailure();
                } else {
                    ConfigLoader.this.provider = (AdProvider) msg.obj;
                    ConfigLoader.this.listener.onSuccess(ConfigLoader.this.provider);
                }
            }
        };
        injector = new Injector(handler);
        this.listener = listener;

        // A dedicated thread runs ConfigRequests one at a time, since each one blocks on the
        // network.
        HandlerThread thread = new HandlerThread("BACKGROUND");
        thread.start();
        workHandler = new Handler(thread.getLooper());
        logger.d("initialized");
    }

    public void start(Context context) {
        this.context = context;
        scheduleRequest(false, 0L);
    }

    public final void scheduleRequest(boolean update, long delay) {
        logger.d("config request");
        workHandler.postDelayed(new ConfigRequest(update), delay);
    }

    public void refresh() {
        scheduleRequest(true, 0L);
    }

    public interface ConfigListener {
        void onFailure();

        void onSuccess(AdProvider provider);
    }

    public class ConfigRequest implements Runnable {

        public Logger logger = Logger.forClass(getClass());
        public boolean refresh;

        public ConfigRequest(boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        public void run() {
            try {
                // execute() is a blocking Retrofit call, which is allowed here because this runs
                // on workHandler's thread; a null body or null data throws and lands in the catch.
                ApiResponse<MediationConfig> response = ApiClient.getConfig().execute().body();
                MediationConfig data = response.data;
                ServerSettings.apply(data.server, data.mode == 1);
                if (data.networks == null || data.networks.isEmpty()) {
                    logger.d("config response networks empty");
                } else {
                    StringBuilder sb = new StringBuilder();
                    for (AdAdapterContext network : response.data.networks) sb.append(network.toString());
                    logger.d("config response networks " + sb.toString());
                }
                // The response token is copied to static AdUnitIds on each successful fetch,
                // whether first load or refresh.
                AdUnitIds.token = response.token;
                ConfigResponse config = new ConfigResponse(response.data);
                // refresh picks the message: 2 reconfigures the current provider, and 1 builds a
                // new one through the injector.
                if (refresh) {
                    mainHandler.sendMessage(Message.obtain(null, 2, config));
                    logger.d("config updated");
                    logger.report(19, "config updated");
                } else {
                    mainHandler.sendMessage(Message.obtain(null, 1, config));
                    logger.d("config is done");
                    logger.report(18, "config is done");
                }
            } catch (Exception e) {
                logger.d("config is failed");
                logger.report(20, "config is failed");
                mainHandler.sendEmptyMessage(3);
            }
        }
    }
}
