/*
 * Tests MediationManager.checkConsent against a local server to which adservice.google.com is
 * routed; the server logs each request URI and answers with the JSON the test set. setUp builds a
 * manager from a one-network config with publisher pub-7 and no units, and runs its executors
 * inline so that each check ends before the asserts. The answer's is_request_in_eea_or_unknown
 * decides the outcome. False stores consent 1 quietly; true opens ConsentActivity and calls
 * onConsentRequired; unparseable text calls onError.
 */
package mediation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import androidx.test.core.app.ApplicationProvider;
import com.caramelads.internal.consent.ConsentActivity;
import com.sun.net.httpserver.HttpServer;
import consent.ConsentPrefs;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import model.AdAdapterContext;
import model.ConfigResponse;
import model.MediationConfig;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testutil.LocalHosts;
import ads.AdProvider;

@RunWith(RobolectricTestRunner.class)
public class ConsentCheckTest {
    HttpServer server;
    String answer;
    /**
     * Each request URI the server receives, in order.
     */
    List<String> asked = new ArrayList<>();
    List<String> calls = new ArrayList<>();
    Application app = ApplicationProvider.getApplicationContext();
    MediationManager manager;

    @Before
    public void setUp() throws Exception {
        ConsentPrefs.instance = null;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            asked.add(ex.getRequestURI().toString());
            byte[] body = answer.getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Requests for adservice.google.com go to this server's port.
        LocalHosts.route("adservice.google.com", server.getAddress().getPort());
        AdAdapterContext net = new AdAdapterContext();
        net.networkId = "1";
        // The publisher id is sent as the pubs query parameter.
        net.publisherId = "pub-7";
        net.units = Collections.emptyList();
        MediationConfig config = new MediationConfig();
        config.networks = Collections.singletonList(net);
        manager = new MediationManager(new ConfigResponse(config));
        // Runs the check on this thread, so each test sees its end.
        manager.executors = new ExecutorSet(Runnable::run, Runnable::run, Runnable::run);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    void check(boolean skipStored) {
        manager.checkConsent(app, skipStored, new AdProvider.ConsentCallback() {
            @Override
            public void onConsentRequired() {
                // onConsentRequired is recorded as "loaded".
                calls.add("loaded");
            }

            @Override
            public void onError(String message) {
                calls.add("error");
            }
        });
    }

    int status() {
        return ConsentPrefs.getInstance(app).getConsentStatus();
    }

    @Test
    public void outsideEeaStoresConsent() {
        answer = "{\"is_request_in_eea_or_unknown\":false}";
        check(true);
        // One request naming the publisher, and consent 1 is stored with no callback and no
        // activity started.
        assertEquals(Collections.singletonList("/getconfig/pubvendors?pubs=pub-7"), asked);
        assertEquals(1, status());
        assertTrue(calls.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void insideEeaOpensConsentScreen() {
        answer = "{\"is_request_in_eea_or_unknown\":true}";
        check(true);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ConsentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Collections.singletonList("loaded"), calls);
        // The stored status stays at 0 until the user answers on the consent screen.
        assertEquals(0, status());
    }

    @Test
    public void badAnswerCallsOnError() {
        answer = "not json";
        check(true);
        // An unparseable answer calls onError and leaves the status at 0.
        assertEquals(Collections.singletonList("error"), calls);
        assertEquals(0, status());
    }

    @Test
    public void storedStatusSkipsTheCheckOnlyWithTheFlag() {
        answer = "{\"is_request_in_eea_or_unknown\":true}";
        ConsentPrefs.getInstance(app).setConsentStatus(2);
        check(true);
        // skipStored true with a status already stored sends no request.
        assertTrue(asked.isEmpty());
        // With false, the check runs despite the stored status and, inside the EEA, calls
        // onConsentRequired.
        check(false);
        assertEquals(1, asked.size());
        assertEquals(Collections.singletonList("loaded"), calls);
    }
}
