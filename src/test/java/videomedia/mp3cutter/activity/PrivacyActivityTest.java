/*
 * Runs PrivacyActivity under Robolectric against a loopback HTTP server that plays the conversion
 * tracker. Each request's path and query go into queries, and each is answered with whatever code
 * status holds at that moment. Tests change status between launches to steer the reporting, and
 * read SharedPreferences to see what the activity stored. launch() relies on setUp having made the
 * route to the tracker first.
 */
package videomedia.mp3cutter.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.CheckBox;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.sun.net.httpserver.HttpServer;

import common.AppData;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testutil.Await;
import testutil.LocalHosts;
import stubs.PlayReferrerService;
import testutil.PlayStore;
import videomedia.mp3cutter.R;

/** The consent form, the first-run flag and the install referrer's one-time conversion report. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    /**
     * Started fresh for each test and stopped in tearDown, so no test sees another's requests.
     */
    HttpServer tracker;
    /**
     * The server thread appends while the test thread reads, so this list is safe to read without
     * locking.
     */
    final List<String> queries = new CopyOnWriteArrayList<>();
    /**
     * Written by the test thread and read by the server thread, so volatile makes a change visible
     * to the next request.
     */
    volatile int status = 200;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back when the host route is made.
        tracker = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tracker.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery());
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        tracker.start();
        LocalHosts.route("tracker.example", tracker.getAddress().getPort());
    }

    @After
    public void tearDown() {
        tracker.stop(0);
    }

    /**
     * setup() takes the activity through create, start and resume. Idling the main looper then
     * runs anything posted during startup, so the assertions see its effects.
     */
    PrivacyActivity launch() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Without the tick, a click only toasts and starts nothing. With it, the activity sets
     * RanBefore and hands over to SplashActivity. Any later launch skips the form.
     */
    @Test
    public void acceptNeedsTheTickThenLaterLaunchesGoStraightToSplash() {
        PrivacyActivity first = launch();
        first.findViewById(R.id.U7).performClick();
        assertEquals("Please Accept terms of Service to Continue", ShadowToast.getTextOfLatestToast());
        assertFalse(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());

        ((CheckBox) first.findViewById(R.id.d)).setChecked(true);
        first.findViewById(R.id.U7).performClick();
        assertTrue(first.isFinishing());
        // getPreferences is the activity's own preference file, named after its class, so the next
        // PrivacyActivity launch reads this same flag.
        assertTrue(first.getPreferences(Context.MODE_PRIVATE).getBoolean("RanBefore", false));
        assertEquals(SplashActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        PrivacyActivity later = launch();
        // No U7 view means the consent layout was never set once RanBefore was true.
        assertNull(later.findViewById(R.id.U7));
        assertTrue(later.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void termsOpenThePolicyOnlyWhenOnline() {
        // Port 1 is never contacted: the test only checks the VIEW intent that carries this URL.
        AppData.privacyPolicyUrl = "http://127.0.0.1:1/privacy";
        PrivacyActivity activity = launch();
        activity.findViewById(R.id.s6).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(AppData.privacyPolicyUrl, view.getDataString());

        // Robolectric reports a connected network by default; a null active network makes the
        // activity treat the device as offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.s6).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Check Your Internet Connection And Try Again.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The referrer arrives percent-encoded, so origref carries it encoded once more: "%3D" becomes
     * "%253D". The first report gets 500, the second gets 200, and the third launch sends nothing.
     */
    @Test
    public void referrerIsReportedUntilTheTrackerAnswers200() throws Exception {
        // Decoded "clickid=abc123=z": the text between the first and second "=" is the click id.
        PlayStore.install("clickid%3Dabc123%3Dz");
        status = 500;
        PrivacyActivity activity = launch();
        Await.until("first report", () -> queries.size() == 1);
        assertEquals("/conversion?clickid=abc123&mcc=0&bundle=videomedia.mp3cutter&ver=2.9&origref=clickid%253Dabc123%253Dz",
                queries.get(0));
        Thread.sleep(200);
        // After a 500 answer, respcode keeps its default of 0, so the next launch reports again.
        assertEquals(0, activity.getSharedPreferences("spmetrica", Context.MODE_PRIVATE).getInt("respcode", 0));

        status = 200;
        launch();
        // Reading through the first activity works because named SharedPreferences are shared by
        // the whole app, including the second launch.
        Await.until("second report stored", () -> queries.size() == 2
                && activity.getSharedPreferences("spmetrica", Context.MODE_PRIVATE).getInt("respcode", 0) == 200);

        launch();
        // Waits long enough for a report to arrive, to show that a stored 200 stops further
        // reports.
        Thread.sleep(300);
        assertEquals(2, queries.size());
    }

    @Test
    public void aStoreThatFailsToAnswerReportsNothing() throws Exception {
        PlayStore.install("clickid=x");
        // Binding to the store's referrer service now yields a binder whose call throws. The
        // launch must survive that and send no report.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(PlayReferrerService.PACKAGE, PlayReferrerService.NAME), new IGetInstallReferrerService.Stub() {
                    @Override
                    public Bundle c(Bundle request) throws RemoteException {
                        throw new RemoteException("store gone");
                    }
                });
        launch();
        Thread.sleep(200);
        assertTrue(queries.isEmpty());
    }
}
