/*
 * Runs interstitial mediation. It builds one adapter for each configured network of a known type
 * that has units, caches a unit on every adapter in parallel, asks the server which cached unit to
 * show, and shows it. cache() starts a UnitCacheTask on a worker, and adapters report back through
 * adapterListener, which counts down the task's latch. When every adapter has reported, or the
 * config timeout has passed, the ready unit ids go to Api.select; success stores selected and sets
 * state 3, which show() requires. A round with nothing cached retries with the next unit index
 * until config.getAttempts() is passed, and a failed select posts a failure that resets state to
 * 0.
 */
package mediation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.caramelads.internal.consent.ConsentActivity;

import ad.mediation.adapters.AdColonyAdapter;
import ad.mediation.adapters.AppLovinAdapter;
import ad.mediation.adapters.CaramelAdapter;
import ad.mediation.adapters.CriteoAdapter;
import ad.mediation.adapters.FacebookAdapter;
import ad.mediation.adapters.FyberAdapter;
import ad.mediation.adapters.InMobiAdapter;
import ad.mediation.adapters.InMobiBannerAdapter;
import ad.mediation.adapters.InterstitialAdapter;
import ad.mediation.adapters.IronSourceInterstitialAdapter;
import ad.mediation.adapters.MBridgeInterstitialAdapter;
import ad.mediation.adapters.PangleFullscreenAdapter;
import ad.mediation.adapters.TapjoyPlacementAdapter;
import ad.mediation.adapters.UnityAdsAdapter;
import ad.mediation.adapters.VungleAdapter;

import ads.AdProvider;

import common.EmptyResult;

import consent.ConsentPrefs;

import retrofit2.Call;
import retrofit2.Response;


import model.AdAdapterContext;
import model.AdInfo;
import model.ApiResponse;
import model.ConfigResponse;
import model.EventReporter;
import model.MediationConfig;
import model.SelectResult;

import network.Api;
import api.ApiCallback;
import api.ApiClient;

import telemetry.UnitImpression;
import telemetry.UnitListRequest;
import telemetry.UnitRequest;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The main logic of the mediation process.
 */

public class MediationManager extends AdAdapterBase {

    /**
     * Keyed by network id, so a config with duplicate ids keeps the last adapter. Filled by
     * loadAdapters, walked by every cache round and looked up by show().
     */
    public final ConcurrentHashMap<String, InterstitialAdapter> adapters;

    /**
     * Supplies the networks, the units of each network, the timeout and the attempt count;
     * reconfigure replaces it.
     */
    public MediationConfig config;

    /**
     * Result of the last select call, where networks.get(0) is the network that show() uses. A
     * failed select sets it back to null.
     */
    public SelectResult selected;

    /**
     * Round currently running. adapterListener forwards load results to whatever task this field
     * holds when a callback arrives, so each retry replaces the field before its adapters start.
     */
    public UnitCacheTask cacheTask;

    /**
     * Set by the select callback's onRefreshLater and consumed by the next onOpened; volatile, so
     * the write is seen by whichever thread later calls onOpened.
     */
    public volatile boolean refreshPending;

    /**
     * Receives the events of every adapter. Display events become server reports and listener
     * events, and load results go to the current cache round.
     */
    public InterstitialAdapter.AdapterListener adapterListener = new InterstitialAdapter.AdapterListener() {

        @Override
        public void onClosed(AdInfo ad) {
            EventReporter.report(1, "ad closed");
            log.d("close ad");
            executors.getMainThread().execute(closeRunnable());
        }

        @Override
        public void onClicked(AdInfo ad) {
            // Reports the click without waiting for it; the empty onSuccess ignores the response.
            Api.click(new UnitRequest(ad.unitId)).enqueue(new ApiCallback<EmptyResult>() {
                @Override
                public void onSuccess(ApiResponse<EmptyResult> response, Response raw) {
                }
            });
            executors.getMainThread().execute(clickRunnable());
        }

        @Override
        public void onOpened(AdInfo ad, String net) {
            // net must be a decimal integer string, or Integer.valueOf throws
            // NumberFormatException before the opened event is posted.
            Api.impression(new UnitImpression(ad.unitId, Integer.valueOf(net))).enqueue(new ApiCallback<EmptyResult>() {
                @Override
                public void onSuccess(ApiResponse<EmptyResult> response, Response raw) {
                }
            });
            executors.getMainThread().execute(openedRunnable());
            // A refresh deferred by the select callback is delivered once, on the first open after
            // it, and on a worker thread rather than the main thread.
            if (refreshPending) {
                refreshPending = false;
                executors.getWorkers().execute(dismissedRunnable());
                log.d("update after select");
            }
        }

        // Both load callbacks are synchronized on this listener object, and the task's methods are
        // synchronized again on the task, so results from parallel adapters are applied one at a
        // time.
        @Override
        public synchronized void onLoaded(AdInfo ad) {
            cacheTask.onUnitCached(ad);
        }

        @Override
        public synchronized void onFailed(AdInfo ad) {
            cacheTask.onUnitFailed(ad);
        }
    };

    /**
     * Initializes the API client with the app id and a flag that is true only when config.mode is
     * 1, then builds the adapters.
     */
    public MediationManager(ConfigResponse configResponse) {
        config = configResponse.getConfig();
        adapters = new ConcurrentHashMap<>();
        ApiClient.init(config.appId, config.mode == 1);
        loadAdapters(config);
    }

    public static String readStream(InputStream is) {
        return readAll(is);
    }

    /**
     * Reads to the end of the stream in 1024-byte chunks, decoding each chunk with the platform
     * default charset. Returns an empty string for an empty stream and null if a read throws
     * IOException.
     */
    public static String readAll(InputStream is) {
        byte[] b = new byte[1024];
        StringBuilder buff = new StringBuilder();
        int count;
        BufferedInputStream buffer = new BufferedInputStream(is);
        try {
            while ((count = buffer.read(b)) != -1) {
                String str = new String(b, 0, count);
                buff.append(str);
            }
        } catch (IOException e) {
            return null;
        }
        return buff.toString();
    }

    @Override
    public void cache(Object context) {

        // State chooses the action. At 3 the loaded event is repeated without new work, at 2
        // (logged as caching) nothing is done beyond logging, and any other value starts a new
        // round when given an Activity. A context that is not an Activity changes nothing but the
        // log.
        switch (getState()) {
            case 3:
                executors.getMainThread().execute(loadedRunnable());
                log.d("cached");
                log.event(54, "cached");
                break;
            case 2:
                log.d("caching");
                log.event(53, "caching");
                break;
            default:
                if (context instanceof Activity) {
                    // The constructor throws when there are no adapters. That throw is logged
                    // and reported as a failure, which resets the state to 0.
                    setState(2);
                    try {
                        // Attempt 0 makes the round use the first unit of each network.
                        cacheTask = new UnitCacheTask((Activity) context, 0);
                        executors.getWorkers().execute(cacheTask);
                    } catch (Throwable e) {
                        log.d(e.getMessage());
                        executors.getMainThread().execute(failRunnable(e));
                    }
                }
                log.d("Cache, state = " + getState());
                break;
        }
    }

    /**
     * Sets the listener and reports ready when adapters are loaded, else that none could be made
     *
     * @param listener response listener callback
     */
    @Override
    public void start(final AdProvider.Listener listener) {
        // Overwrite listener in MediationManager
        setListener(listener);
        // Repeats the ready (or, with no adapter, the left-application) event from loadAdapters,
        // which may have run while no listener was set.
        executors.getMainThread().execute(adapters.size() > 0 ? readyRunnable() : leftAppRunnable());
    }

    /**
     * Check consent for personal advertising cookies, with callback to activity and user choice if required
     *
     * @param ctx        Context
     * @param skipStored Skip the request when a consent status is already stored
     * @param callback   Implementation in the client application to manage the interface
     */

    @Override
    public void checkConsent(final Object ctx, final boolean skipStored, final AdProvider.ConsentCallback callback) {
        // common check for Context
        if (ctx != null && ctx instanceof Context) {
            final ConsentPrefs prefs = ConsentPrefs.getInstance((Context) ctx);
            // Defaults to "1" and is replaced by the publisherId of any network whose networkId is
            // "1"; if several match, the last one wins. An error while scanning, such as a null
            // network list, keeps the value reached so far.
            String pubID = "1";
            try {
                List<AdAdapterContext> nets = this.config.networks;
                for (int i = 0; i < nets.size(); i++) {
                    if ("1".equals(nets.get(i).networkId)) {
                        pubID = nets.get(i).publisherId;
                    }
                }
            } catch (Exception e) {
                // skip any error non-blocking
            }
            final String pubIdValue = pubID;
            // The HTTP request runs on a worker. The callback's methods are invoked on that worker
            // thread too.
            executors.getWorkers().execute(new Runnable() {
                @Override
                public void run() {
                    // Skipped only when a status is stored (non-zero) and skipStored is true.
                    if (prefs.getConsentStatus() == 0 || !skipStored) {
                        try {
                            // Queries the ad-service endpoint for this publisher id. A non-200
                            // reply stores consent status 1 without asking the user or calling the
                            // callback.
                            HttpURLConnection connection = (HttpURLConnection) (new URL("https://adservice.google.com/getconfig/pubvendors?"
                                    + "pubs=" + pubIdValue)).openConnection();
                            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                String response = readStream(connection.getInputStream());
                                connection.disconnect();
                                JSONObject result = new JSONObject(response);
                                // A false flag stores status 1 silently, and a true flag opens
                                // ConsentActivity and tells the callback that consent is required.
                                // A reply without the field changes nothing and calls no callback.
                                if (result.has("is_request_in_eea_or_unknown")) {
                                    if (!result.getBoolean("is_request_in_eea_or_unknown")) {
                                        prefs.setConsentStatus(1);
                                    } else {

                                        Intent intent = new Intent((Context) ctx, ConsentActivity.class);
                                        // Android requires a new task to start an activity from a
                                        // context that is not an Activity, which ctx may be.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        ((Context) ctx).startActivity(intent);
                                        callback.onConsentRequired();
                                    }
                                }
                            } else {
                                connection.disconnect();
                                prefs.setConsentStatus(1);
                            }
                        } catch (Exception e) {
                            // Connection, parsing and activity-start errors all end here and reach
                            // the callback as a message; the stored status is left unchanged.
                            e.printStackTrace();
                            callback.onError(e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Logic required for ad show
     *
     * @return true when cached and a network was selected
     */
    @Override
    public boolean isAdLoaded() {
        // The nested checks only choose a log line; the return value is computed separately below.
        if (selected == null) {
            log.d("error = Selected == null");
        } else {
            if (selected.networks.size() == 0) {
                log.d("error = Selected networks size is 0");
            } else {
                if (!isLoaded()) {
                    log.d("error = not cached");
                } else {
                    log.d("ad is not loaded");
                }
            }
        }
        return isLoaded() && selected != null && selected.networks.size() > 0;
    }

    /**
     * Shows the ad of the selected network when cached
     */
    @Override
    public void show() {
        if (isLoaded()) {
            // Only the first selected network is shown, and the rest of the list is ignored.
            String networkId = selected.networks.get(0);
            if (adapters.containsKey(networkId)) {
                // Set before show, so isLoaded() is false during display and a cache() call
                // starts a new round.
                setState(4);
                log.d("showing");
                log.event(55, "showing");
                adapters.get(networkId).show();
            } else {
                // An unknown id drops the cached state, so the next cache() starts a fresh round;
                // no listener event is posted.
                setState(0);
                EventReporter.report(2, String.format("Bad %s network id", networkId));
            }
        }
    }

    /**
     * Creates an adapter for each configured network that has units.
     *
     * @param mediationConfig config from the network response
     */
    public final void loadAdapters(MediationConfig mediationConfig) {
        // Turned off first, so the flag reflects only the current config; an "lss" entry below may
        // turn it back on.
        AdEventBus.instance.setEnabled(false);
        // Example: with networks {type "vungle", 2 units}, {type "lss", flag "1", 1 unit} and
        // {type "other", 3 units}, the map gets one adapter, the event bus ends up enabled, and
        // the unknown type is skipped silently.
        for (AdAdapterContext network : mediationConfig.networks) {

            // Networks without units get no network.
            if (network.units.size() > 0) {
                switch (network.type) {
                    case "caramelads":
                        adapters.put(network.networkId, new CaramelAdapter(network, adapterListener));
                        break;
                    case "pangle":
                        adapters.put(network.networkId, new PangleFullscreenAdapter(network, adapterListener));
                        break;
                    case "inmobi":
                        adapters.put(network.networkId, new InMobiAdapter(network, adapterListener));
                        break;
                    case "inmobibanner":
                        adapters.put(network.networkId, new InMobiBannerAdapter(network, adapterListener));
                        break;
                    case "adcolony":
                        adapters.put(network.networkId, new AdColonyAdapter(network, adapterListener));
                        break;
                    case "criteo":
                        adapters.put(network.networkId, new CriteoAdapter(network, adapterListener));
                        break;
                    case "fyber":
                        adapters.put(network.networkId, new FyberAdapter(network, adapterListener));
                        break;
                    case "facebook":
                        adapters.put(network.networkId, new FacebookAdapter(network, adapterListener));
                        break;
                    case "unityads":
                        adapters.put(network.networkId, new UnityAdsAdapter(network, adapterListener));
                        break;
                    case "tapjoy":
                        adapters.put(network.networkId, new TapjoyPlacementAdapter(network, adapterListener));
                        break;
                    case "vungle":
                        adapters.put(network.networkId, new VungleAdapter(network, adapterListener));
                        break;
                    case "lss":
                        // Sets the consent flag only and adds no network.
                        applyConsent(network);
                        break;
                    case "mintegral":
                        adapters.put(network.networkId, new MBridgeInterstitialAdapter(network, adapterListener));
                        break;
                    case "ironsource":
                        adapters.put(network.networkId, new IronSourceInterstitialAdapter(network, adapterListener));
                        break;
                    case "applovin":
                        adapters.put(network.networkId, new AppLovinAdapter(network, adapterListener));
                        break;
                    default:
                        break;
                }
            }
        }
        // Posted from both the constructor and reconfigure. When readyRunnable runs it sets state
        // to 1; the left-application event leaves state unchanged.
        executors.getMainThread().execute(adapters.size() > 0 ? readyRunnable() : leftAppRunnable());
    }

    /**
     * Prepare instance to re-configuration
     *
     * @param configResponse configuration parameters
     */
    @Override
    public void reconfigure(ConfigResponse configResponse) {
        // Old adapters are destroyed before the map is refilled from the new config, whose units
        // the next rounds use. state and selected are left as they are.
        for (InterstitialAdapter adapter : adapters.values()) {
            adapter.destroy();
        }
        adapters.clear();
        config = configResponse.getConfig();
        loadAdapters(config);
    }

    /**
     * Turns the event bus on only for the exact flag "1"; null or any other value leaves it
     * unchanged.
     */
    public final void applyConsent(AdAdapterContext source) {
        String value = source.flag;
        if (value != null && value.equals("1"))
            AdEventBus.instance.setEnabled(true);
    }

    /**
     * One caching round. It starts every adapter on the unit at index attempt, waits on a latch
     * for all of them, then either selects among the units that cached or schedules the next
     * round.
     */
    public class UnitCacheTask implements Runnable {
        /**
         * A new cached pool for each round, so the adapter starts run in parallel.
         */
        public ExecutorService pool;
        /**
         * Ids of units that loaded, in callback order. It is copy-on-write because adapter
         * callbacks add to it while run() later reads it.
         */
        public CopyOnWriteArrayList<Integer> readyUnits;
        /**
         * Sized to the adapter count and counted down once per adapter: by run() when the network
         * has no unit for this attempt, otherwise by the cached or failed callback.
         */
        public CountDownLatch latch;
        public int attempt;
        /**
         * Weak, so a waiting round does not keep the Activity alive; adapters receive the
         * reference itself.
         */
        public WeakReference<Activity> activityRef;


        /**
         * Throws when the map is empty; a latch of zero would let await return at once with
         * nothing cached.
         */
        public UnitCacheTask(Activity activity, int attempt) throws Throwable {
            this.pool = Executors.newCachedThreadPool();
            this.readyUnits = new CopyOnWriteArrayList<>();
            this.attempt = attempt;
            this.activityRef = new WeakReference<>(activity);
            if (adapters == null || adapters.isEmpty()) {
                throw new Throwable("Adapters is null");
            }
            this.latch = new CountDownLatch(adapters.size());
        }

        /**
         * Returns the unit at index attempt in the network's list, or null when the list is
         * missing or too short. Example: with units [a, b], attempt 1 gives b and attempt 2 gives
         * null.
         */
        public final synchronized AdInfo selectUnit(String net) {
            List<AdInfo> units = config.getUnits(net);
            if (units != null && units.size() > attempt) {
                return units.get(attempt);
            }
            return null;
        }

        public synchronized void onUnitCached(AdInfo ad) {
            log.d(ad.name + " unit cached");
            this.readyUnits.add(ad.unitId);
            latch.countDown();
            log.d("latch count " + latch.getCount());
        }

        public synchronized void onUnitFailed(AdInfo ad) {
            log.d(ad.name + " unit failed");
            latch.countDown();
            log.d("latch count " + latch.getCount());
        }

        @Override
        public void run() {
            for (final Map.Entry<String, InterstitialAdapter> entry : adapters.entrySet()) {
                final AdInfo unit = selectUnit(entry.getKey());
                // A network with no unit for this attempt counts as finished at once, so the latch
                // can still reach zero.
                if (unit == null) {
                    log.d(entry.getKey() + " network failed");
                    latch.countDown();
                } else {
                    log.d(entry.getKey() + " try to cache");
                    pool.execute(new Runnable() {
                        @Override
                        public void run() {
                            entry.getValue().start(activityRef, unit);
                        }
                    });
                }
            }
            try {
                // Waits at most config.timeout seconds. The boolean result is ignored, so a
                // timeout continues like completion, with whatever has loaded by then.
                latch.await(config.timeout, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            log.d("select with " + this.readyUnits.size() + " units");
            if (this.readyUnits.isEmpty()) {
                try {
                    // Retries while attempt is below config.getAttempts(), each round using the
                    // next unit index. For example, with getAttempts() 2 the rounds run at
                    // attempts 0, 1 and 2 before failing. A Throwable from the new task's
                    // constructor is only logged.
                    if (this.attempt < config.getAttempts()) {
                        cacheTask = new UnitCacheTask(this.activityRef.get(), ++this.attempt);
                        executors.getWorkers().execute(cacheTask);
                    } else {
                        EventReporter.report(8, "Failed no ads to show");
                        executors.getMainThread().execute(failRunnable(new Throwable("Failed no ads to show")));
                    }
                } catch (Throwable throwable) {
                    log.d(throwable.getMessage());
                }
                return;
            }

            // Asks the server which of the cached units to show; the answer arrives later in the
            // callback below.
            Api.select(new UnitListRequest(this.readyUnits)).enqueue(new ApiCallback<SelectResult>() {
                /**
                 * Handle success
                 */
                @Override
                public void onSuccess(ApiResponse<SelectResult> response, Response raw) {
                    // Stored before the check; an empty list then goes to onFailure, which sets
                    // selected back to null.
                    selected = response.data;
                    // An empty selection fails the round like a failed request.
                    if (selected.networks.isEmpty()) {
                        onFailure(null, new Throwable("Selected networks size is 0"));
                        return;
                    }
                    String networkId = selected.networks.get(0);
                    log.d("select handleSuccess networkId = " + networkId);
                    // A selected id with no adapter still sets state 3, and show() then handles
                    // the unknown id.
                    if (adapters.containsKey(networkId)) {
                        log.d(adapters.get(networkId).getClass().getSimpleName() + " will be shown");
                    } else {
                        log.d("select successful, but no network ids");
                    }
                    setState(3);
                    executors.getMainThread().execute(loadedRunnable());
                }

                /**
                 * Handle failure
                 */
                @Override
                public void onFailure(Call<ApiResponse<SelectResult>> call, Throwable t) {
                    selected = null;
                    executors.getMainThread().execute(failRunnable(t));
                    log.d("select failed " + t.getMessage());
                }

                @Override
                public void onRefresh() {
                    // The server asks for a refresh now, so listener.onDismissed is posted on the
                    // main thread.
                    executors.getMainThread().execute(dismissedRunnable());
                }

                @Override
                public void onRefreshLater() {
                    // Deferred refresh, delivered by adapterListener.onOpened the next time an ad
                    // opens.
                    refreshPending = true;
                }
            });
        }
    }
}
