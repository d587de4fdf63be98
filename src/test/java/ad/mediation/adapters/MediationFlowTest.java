/*
 * Drives MediationManager end to end against a local ad server, for each network type on its own.
 * setUp writes a config listing all fourteen networks to a temporary JSON file, serves it through
 * AdServer on a free port and points ServerSettings.baseUrl there. Each test then builds its own
 * MediationConfig for a new manager. Events from the app-level AdProvider listener are recorded as
 * words and compared in order. The second test replaces the server with an HttpServer whose select
 * always returns no networks.
 */
package ad.mediation.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.caramelads.internal.inmobiads.InmobiAdsActivity;

import ads.AdProvider;
import api.ServerSettings;
import mediation.MediationManager;
import model.AdAdapterContext;
import model.AdInfo;
import model.ConfigResponse;
import model.MediationConfig;
import stubs.AdServer;
import testutil.ActivityRecords;
import testutil.Await;

/**
 * Every network type of the config goes through MediationManager: a caching round starts its
 * adapter, the adapter's stand-in loads, the ad server selects it, show opens and closes it, and
 * each event reaches the app's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationFlowTest {
    /**
     * A type's index i sets its networkId (i + 1) and its unit ids in network, so the order
     * matters.
     */
    static final String[] TYPES = {"caramelads", "pangle", "inmobi", "inmobibanner", "adcolony", "criteo", "fyber",
            "facebook", "unityads", "tapjoy", "vungle", "mintegral", "ironsource", "applovin"};

    AdServer server;
    ActivityController<Activity> host;
    /**
     * Callbacks may append from other threads while Await polls on the test thread, so a
     * copy-on-write list is used.
     */
    final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSdks.reset();
        MediationConfig all = new MediationConfig();
        all.networks = new ArrayList<>();
        for (int i = 0; i < TYPES.length; i++) {
            all.networks.add(network(i));
        }
        File data = File.createTempFile("ads", ".json");
        Files.write(data.toPath(), new Gson().toJson(all).getBytes("UTF-8"));
        // Port 0 lets the server take any free port, which port() then reads back.
        server = AdServer.start(0, data.toPath());
        ServerSettings.baseUrl = "http://127.0.0.1:" + server.port() + "/";
        host = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
        host.pause().stop().destroy();
    }

    /**
     * Builds the config entry for TYPES[i]. Unit ids are 100 * (attempt + 1) + i, so Criteo (i =
     * 5) gets units 105 and 205. InMobi placements are "77" + i, such as "772" and "773", because
     * the InMobi adapter needs a number.
     */
    static AdAdapterContext network(int i) {
        String type = TYPES[i];
        AdAdapterContext net = new AdAdapterContext();
        net.networkId = String.valueOf(i + 1);
        net.type = type;
        net.networkName = type;
        net.appId = type.equals("mintegral") ? "app/key" : type + "-app";
        net.units = new ArrayList<>();
        // Criteo's first request only sets its SDK up, so the manager's second attempt loads.
        for (int attempt = 0; attempt < (type.equals("criteo") ? 2 : 1); attempt++) {
            AdInfo unit = new AdInfo();
            unit.unitId = 100 * (attempt + 1) + i;
            unit.name = type;
            unit.placementId = type.startsWith("inmobi") ? "77" + i : type.equals("mintegral") ? "p/u" : type + "-unit";
            net.units.add(unit);
        }
        return net;
    }

    @Test
    public void everyNetworkLoadsShowsOpensAndClosesThroughTheManager() throws Exception {
        for (int i = 0; i < TYPES.length; i++) {
            String type = TYPES[i];
            MediationConfig config = new MediationConfig();
            config.appId = "app";
            // Sets the caching wait to five seconds.
            config.timeout = 5;
            // One further attempt, which Criteo needs to reach its second unit.
            config.attempts = 1;
            config.networks = Collections.singletonList(network(i));
            MediationManager manager = new MediationManager(new ConfigResponse(config));
            events.clear();
            manager.start(recorder);
            // The manager must report ready before cache is called.
            Await.until(type, () -> events.contains("ready"));

            manager.cache(host.get());
            Await.until(type, () -> events.contains("loaded"));
            // isAdLoaded must agree with the loaded event.
            assertTrue(type, manager.isAdLoaded());

            manager.show();
            // A non-null Intent means show started a screen of its own, which the test then runs
            // by hand.
            Intent started = shadowOf(host.get()).getNextStartedActivity();
            if (started != null) {
                // The banner's own screen: the host pauses, the screen starts and gets the banner.
                host.pause();
                // Records the host as paused in ActivityRecords before the screen is built.
                ActivityRecords.paused(host.get(), true);
                ActivityController<InmobiAdsActivity> screen = Robolectric.buildActivity(InmobiAdsActivity.class, started).setup();
                // Advances the main looper's clock by 600 ms, so work the screen posted with a
                // delay runs before the screen is destroyed.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                screen.pause().stop().destroy();
                host.resume();
            }
            // Both events must arrive before the exact list is compared.
            Await.until(type, () -> events.contains("opened") && events.contains("closed"));
            // Ready comes twice: once when the adapters are made, once more from start. The banner
            // closes with its screen.
            assertEquals(type, Arrays.asList("ready", "ready", "loaded", "opened", "closed"), events);
        }
    }

    @Test
    public void anEmptySelectionFailsTheRoundAndTheNextCacheStartsAgain() throws Exception {
        // Port 0 again; the stub answers every path with an empty networks list and counts only
        // /select requests.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        List<String> selects = new CopyOnWriteArrayList<>();
        empty.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/select")) selects.add("select");
            byte[] body = "{\"data\":{\"networks\":[]}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        empty.start();
        ServerSettings.baseUrl = "http://127.0.0.1:" + empty.getAddress().getPort() + "/";
        try {
            MediationConfig config = new MediationConfig();
            config.timeout = 5;
            config.networks = Collections.singletonList(network(0));
            MediationManager manager = new MediationManager(new ConfigResponse(config));
            manager.start(recorder);
            manager.cache(host.get());
            // The empty selection ends the caching round, and the listener hears onAdFailed.
            Await.until("failed", () -> events.contains("failed"));
            // getState returns 0 after the failure, and the second cache below is accepted, as the
            // second select request shows.
            assertEquals(0, manager.getState());
            manager.cache(host.get());
            Await.until("second select", () -> selects.size() == 2);
        } finally {
            // Stopped in finally, so a failed wait does not leave the server running.
            empty.stop(0);
        }
    }

    /**
     * Maps each AdProvider.Listener callback to one word; left, dismissed and clicked are
     * recorded, but no test here expects them.
     */
    final AdProvider.Listener recorder = new AdProvider.Listener() {
        public void onReady() { events.add("ready"); }
        public void onLeftApplication() { events.add("left"); }
        public void onAdFailed(Throwable t) { events.add("failed"); }
        public void onDismissed() { events.add("dismissed"); }
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdClicked() { events.add("clicked"); }
        public void onAdOpened() { events.add("opened"); }
        public void onAdClosed() { events.add("closed"); }
    };
}
