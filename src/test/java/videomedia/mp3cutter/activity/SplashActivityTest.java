/*
 * Drives SplashActivity against a local ad server and a local consent endpoint. It then checks
 * that a back press in MainActivity shows the cached ad and that a replacement gets cached. Both
 * servers use free loopback ports. ServerSettings.baseUrl and the host route point the app at
 * them. The static Ads.adManager and ConsentPrefs.instance are reset before each test, so state
 * from an earlier test cannot carry over.
 */
package videomedia.mp3cutter.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import api.ServerSettings;
import app.ads.AdController;
import app.ads.Ads;
import consent.ConsentPrefs;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AdServer;
import testutil.Await;
import testutil.LocalHosts;

/** The splash starts the ad SDK, which checks consent and caches an ad; a screen change shows it. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    AdServer ads;
    HttpServer consent;
    final List<String> consentQueries = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        ads = AdServer.start(0);
        ServerSettings.baseUrl = "http://127.0.0.1:" + ads.port() + "/";
        Ads.adManager = new AdController();
        // Clearing the consent singleton makes the SDK check consent again, which the test counts
        // as exactly one query.
        ConsentPrefs.instance = null;
        consent = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        consent.createContext("/", exchange -> {
            consentQueries.add(exchange.getRequestURI().getQuery());
            // Answers that the request is outside the EEA, so consent does not hold up ad loading.
            byte[] body = "{\"is_request_in_eea_or_unknown\":false}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        consent.start();
        LocalHosts.route("adservice.google.com", consent.getAddress().getPort());
    }

    @After
    public void tearDown() {
        ads.stop();
        consent.stop(0);
    }

    /**
     * Counts cache requests the ad server has seen; 1 after the splash and 2 after the shown ad
     * closes.
     */
    long caches() {
        return ads.requests.stream().filter(r -> r.startsWith("GET /cache")).count();
    }

    @Test
    public void splashStartsAdsAndOpensMainThenAScreenChangeShowsTheAd() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Await.until("consent check and a cached ad", () -> consentQueries.size() == 1 && Ads.isAdLoaded());
        assertEquals(1, caches());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Leaving the screen shows the cached ad, which clears the loaded flag until the next
        // cache completes.
        main.onBackPressed();
        assertFalse(Ads.isAdLoaded());
        Await.until("a new ad cached after the shown one closed", () -> caches() == 2 && Ads.isAdLoaded());
    }
}
