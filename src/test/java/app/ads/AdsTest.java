/*
 * Runs the Ads facade end to end under Robolectric against AdServer, which answers from a config
 * file the test writes and records each request as a string that starts with its method and path.
 * setUp writes a one-network caramelads config, points ServerSettings at the server, clears the
 * token and log sinks, and gives Ads a fresh AdController and listener. Tests then call
 * initialize, cacheAd and show, and wait on recorded listener events or server requests. Work runs
 * on other threads and posts to the main looper, so each wait polls with Await.until and then
 * idles the looper.
 */
package app.ads;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import ad.mediation.adapters.CaramelAdapter;
import ad.mediation.adapters.InterstitialAdapter;
import api.AdUnitIds;
import api.ServerSettings;
import callbacks.AdsListener;
import logging.Logger;
import mediation.AdEventBus;
import mediation.MediationManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.AdServer;
import testutil.Await;

/**
 * The ad SDK's jobs through the Ads facade against the ad server stand-in, with the caramelads
 * adapter made from the config.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    AdServer server;
    Path data;
    Application app;
    Activity activity;
    /**
     * Written from callback and logging threads while the test thread reads them.
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    final List<String> lines = new CopyOnWriteArrayList<>();

    /**
     * For example, unit(301, "caramel-301") gives
     * {"unitId":301,"name":"u301","placementId":"caramel-301"}; an empty placement is how tests
     * make a unit yield no ad.
     */
    static String unit(int id, String placement) {
        return "{\"unitId\":" + id + ",\"name\":\"u" + id + "\",\"placementId\":\"" + placement + "\"}";
    }

    /**
     * The type doubles as networkName, and appId is the id prefixed with a. For example, net("9",
     * "lss", "1", ...) is network 9 of type lss with flag 1.
     */
    static String net(String id, String type, String flag, String... units) {
        return "{\"networkId\":\"" + id + "\",\"type\":\"" + type + "\",\"networkName\":\"" + type
                + "\",\"appId\":\"a" + id + "\",\"flag\":\"" + flag + "\",\"units\":[" + String.join(",", units) + "]}";
    }

    static final String CARAMEL = net("3", "caramelads", "0", unit(301, "caramel-301"), unit(302, "caramel-302"));

    /**
     * Mode, timeout and attempts stay fixed. Refresh 2 makes the SDK fetch the config again at the
     * next opened ad, and 1 makes it fetch at the next cacheAd, as the two reconfiguration tests
     * show. Later server answers come from this file, so rewriting it mid-test changes what they
     * return.
     */
    void config(int refresh, String... nets) throws Exception {
        Files.write(data, ("{\"appId\":\"app\",\"mode\":1,\"timeout\":5,\"attempts\":1,\"refresh\":" + refresh
                + ",\"networks\":[" + String.join(",", nets) + "]}").getBytes());
    }

    class Rec implements AdsListener {
        final List<String> to;
        Rec(List<String> to) { this.to = to; }
        public void onInitialized() { to.add("onInitialized"); }
        public void onFailed() { to.add("onFailed"); }
        public void onAdLoaded() { to.add("onAdLoaded"); }
        public void onAdError() { to.add("onAdError"); }
        public void onAdOpened() { to.add("onAdOpened"); }
        public void onAdClicked() { to.add("onAdClicked"); }
        public void onAdClosed() { to.add("onAdClosed"); }
    }

    @Before
    public void setUp() throws Exception {
        data = Files.createTempFile("ad-config", ".json");
        config(2, CARAMEL);
        // Port 0 lets the system choose a free port, which baseUrl then uses.
        server = AdServer.start(0, data);
        ServerSettings.baseUrl = "http://127.0.0.1:" + server.port() + "/";
        // No token yet, so initialize must get a new one from the server.
        AdUnitIds.token = null;
        Logger.sinks.clear();
        // Ads holds its controller statically, so each test swaps in a new one before anything
        // else touches it.
        Ads.adManager = new AdController();
        Ads.setAdsListener(new Rec(events));
        Ads.addLogSink((tag, message) -> lines.add(tag + ": " + message));
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        Files.deleteIfExists(data);
    }

    /** Await.until, then one more run of the main looper for what the awaited event posted. */
    void await(String what, BooleanSupplier done) throws InterruptedException {
        Await.until(what, done);
        ShadowLooper.idleMainLooper();
    }

    void awaitEvent(String event) throws InterruptedException {
        await(event, () -> events.contains(event));
    }

    long count(String start, String part) {
        // Counts recorded requests that start with start and contain part; an empty part counts
        // every request with that prefix.
        return server.requests.stream().filter(r -> r.startsWith(start) && r.contains(part)).count();
    }

    MediationManager manager() {
        // This cast only holds once initialize has built the provider.
        return (MediationManager) Ads.adManager.provider;
    }

    void initialized() throws InterruptedException {
        Ads.initialize(app);
        awaitEvent("onInitialized");
    }

    void loaded() throws InterruptedException {
        initialized();
        Ads.cacheAd(activity);
        awaitEvent("onAdLoaded");
    }

    @Test
    public void initializeFetchesConfigWithRequestFieldsAndMakesAdapters() throws Exception {
        initialized();
        // Adapters are keyed by networkId, and type caramelads yields a CaramelAdapter.
        assertTrue(manager().adapters.get("3") instanceof CaramelAdapter);
        String request = server.requests.get(0);
        assertTrue(request, request.startsWith("GET /config?packageName=" + app.getPackageName() + "&deviceId="));
        assertTrue(request, request.contains("&version=10.10.4.0"));
        // The token the SDK stored is one that the server issued.
        assertTrue(server.tokens.containsKey(AdUnitIds.token));
    }

    @Test
    public void cacheAdChecksCacheCachesAndSelects() throws Exception {
        loaded();
        assertTrue(Ads.isAdLoaded());
        assertEquals(1, count("GET /cache?", "token=" + AdUnitIds.token));
        // The first unit of network 3 is the one selected.
        assertEquals(1, count("POST /select?", "{\"units\":[301]}"));
    }

    @Test
    public void showReportsOpenedClickedAndClosed() throws Exception {
        loaded();
        Ads.show();
        awaitEvent("onAdClosed");
        assertFalse(Ads.isAdLoaded());
        ((CaramelAdapter) manager().adapters.get("3")).adListener.onAdClicked();
        awaitEvent("onAdClicked");
        assertEquals(Arrays.asList("onInitialized", "onAdLoaded", "onAdOpened", "onAdClosed", "onAdClicked"), events);
        await("impression and click", () -> count("POST /impression?", "{\"unit\":301,\"shown\":1}") == 1
                && count("POST /click?", "{\"unit\":301}") == 1);
    }

    @Test
    public void newConfigAskedForLaterIsFetchedAtTheNextOpenedAd() throws Exception {
        initialized();
        // Network 3 now lists 311 first; with refresh 2, this config is only fetched after the
        // next show.
        config(2, net("3", "caramelads", "0", unit(311, "caramel-311"), unit(301, "caramel-301")));
        Ads.cacheAd(activity);
        awaitEvent("onAdLoaded");
        assertEquals(1, count("GET /config", ""));
        Ads.show();
        // The show triggers the second fetch, which ends in a second onInitialized.
        await("second config", () -> count("GET /config", "") == 2
                && events.stream().filter("onInitialized"::equals).count() == 2);
        // Cleared so that the next wait needs a new onAdLoaded.
        events.clear();
        Ads.cacheAd(activity);
        awaitEvent("onAdLoaded");
        assertEquals(1, count("POST /select?", "{\"units\":[311]}"));
    }

    @Test
    public void newConfigAskedForNowUpdatesTheSameManager() throws Exception {
        initialized();
        MediationManager first = manager();
        InterstitialAdapter old = first.adapters.get("3");
        // Refresh 1 plus a new network 4, so this cacheAd fetches the config again at once.
        config(1, CARAMEL, net("4", "caramelads", "0", unit(401, "caramel-401")));
        Ads.cacheAd(activity);
        // Waits on the first manager, since reconfiguration adds network 4 to it in place and
        // rebuilds network 3's adapter.
        await("reconfigured", () -> first.adapters.containsKey("4"));
        assertSame(first, manager());
        assertNotSame(old, first.adapters.get("3"));
        assertEquals(2, count("GET /config", ""));
    }

    @Test
    public void logsReachSinksAndServerAndTheEventBusReportsTheShownAd() throws Exception {
        config(2, CARAMEL, net("9", "lss", "1", unit(900, "lss")));
        loaded();
        assertTrue(AdEventBus.instance.isEnabled());
        Ads.show();
        awaitEvent("onAdClosed");
        // Sink lines take the form tag, colon, message.
        assertTrue(lines.toString(), lines.contains("AdController: 27 initialized"));
        await("reports", () -> count("POST /report?", "{\"type\":27,\"detail\":\"initialized\"}") == 1
                && count("POST /report?", "\"type\":60") == 1 && count("POST /report?", "\"type\":61") == 1);
        assertEquals(1, count("POST /report?", "caramel-301"));
    }

    @Test
    public void eventBusStaysSilentUnlessTheLssFlagIsOne() throws Exception {
        config(2, CARAMEL, net("9", "lss", "0", unit(900, "lss")));
        loaded();
        assertFalse(AdEventBus.instance.isEnabled());
        Ads.show();
        awaitEvent("onAdClosed");
        // The close report, type 1, shows that reports are flowing; 200 ms more leaves room for
        // any late one.
        await("closed report", () -> count("POST /report?", "{\"type\":1,") == 1);
        Thread.sleep(200);
        // The part "type":6 matches type 6 and types 60 to 69, so this shows no event bus report
        // went out with the flag at 0.
        assertEquals(0, count("POST /report?", "\"type\":6"));
    }

    @Test
    public void controllerPreparesOnceAndCachesOnlyWhenInitialized() throws Exception {
        // Before initialize, cacheAd and show do nothing and send no request.
        Ads.cacheAd(activity);
        Ads.show();
        assertFalse(Ads.isAdLoaded());
        Ads.initialize(app);
        // A second initialize causes no second config fetch.
        Ads.initialize(app);
        awaitEvent("onInitialized");
        assertEquals(1, count("GET /config", ""));
        assertEquals(0, count("GET /cache", ""));
        List<String> late = new CopyOnWriteArrayList<>();
        // A listener set after initialization is told onInitialized at once.
        Ads.setAdsListener(new Rec(late));
        assertEquals(Collections.singletonList("onInitialized"), late);
    }

    @Test
    public void noAdapterFromTheConfigFails() throws Exception {
        // Type nosuch has no adapter and the caramelads network has no units, so no adapter is
        // made and the controller ends in state 3.
        config(2, net("5", "nosuch", "0", unit(501, "x")), net("6", "caramelads", "0"));
        Ads.initialize(app);
        awaitEvent("onFailed");
        assertEquals(3, Ads.adManager.state);
    }

    @Test
    public void laterAttemptsTryTheNextUnitAndAnUnknownSelectedNetworkIsNotShown() throws Exception {
        // Unit 301 has an empty placement, so the first attempt fails and the next unit, 302, is
        // tried.
        config(2, net("3", "caramelads", "0", unit(301, ""), unit(302, "caramel-302")));
        initialized();
        // The server now selects network 7, which the manager never built.
        config(2, net("7", "caramelads", "0", unit(302, "caramel-302")));
        Ads.cacheAd(activity);
        awaitEvent("onAdLoaded");
        assertEquals(1, count("POST /select?", "{\"units\":[302]}"));
        assertTrue(Ads.isAdLoaded());
        Ads.show();
        // Showing an unknown network clears the loaded ad, resets the manager to state 0 and
        // reports the bad id without opening anything.
        assertFalse(Ads.isAdLoaded());
        assertEquals(0, manager().getState());
        await("bad id report", () -> count("POST /report?", "Bad 7 network id") == 1);
        assertFalse(events.contains("onAdOpened"));
    }

    @Test
    public void noAdAfterEveryAttemptIsAnError() throws Exception {
        // With both placements empty, every attempt fails, so no select is sent and a type 8
        // report follows the error.
        config(2, net("3", "caramelads", "0", unit(301, ""), unit(302, "")));
        initialized();
        Ads.cacheAd(activity);
        awaitEvent("onAdError");
        assertEquals(0, count("POST /select", ""));
        await("report 8", () -> count("POST /report?", "{\"type\":8,") == 1);
    }

    @Test
    public void failedCacheCheckOrSelectIsAnError() throws Exception {
        initialized();
        String token = AdUnitIds.token;
        // A token the server does not know fails the cache check and leaves the manager in state
        // 1.
        AdUnitIds.token = "unknown";
        Ads.cacheAd(activity);
        awaitEvent("onAdError");
        assertEquals(1, manager().getState());
        events.clear();
        AdUnitIds.token = token;
        // The manager still offers unit 301, but the server's config now lists only 399, so the
        // select fails, nothing stays selected and the state returns to 0.
        config(2, net("3", "caramelads", "0", unit(399, "caramel-399")));
        Ads.cacheAd(activity);
        awaitEvent("onAdError");
        assertEquals(1, count("POST /select?", "{\"units\":[301]}"));
        assertNull(manager().selected);
        assertEquals(0, manager().getState());
    }

    @Test
    public void failedConfigFetchIsRetriedAfter15Minutes() throws Exception {
        // Port 1 refuses the connection, so the config request fails and a retry is scheduled.
        ServerSettings.baseUrl = "http://127.0.0.1:1/";
        Ads.initialize(app);
        await("retry scheduled", () -> lines.stream().filter("ConfigLoader: config request"::equals).count() == 2);
        ServerSettings.baseUrl = "http://127.0.0.1:" + server.port() + "/";
        // Fourteen minutes of looper time is not enough, so no request reaches the working server
        // yet.
        ShadowLooper.idleMainLooper(14, TimeUnit.MINUTES);
        Thread.sleep(300);
        assertEquals(0, count("GET /config", ""));
        // The fifteenth minute runs the retry, now against the working server.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        awaitEvent("onInitialized");
    }
}
