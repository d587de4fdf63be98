/*
 * Drives ReportDialog under Robolectric against a local HTTP server that serves the form config
 * and records each posted report. setUp routes config.example to that server. Each test sets the
 * form JSON, builds a dialog with load, and waits until contentLayout appears by polling the main
 * looper. send clicks the send button, waits until the content shrinks to one child, and then
 * expects exactly one posted report. Callback names and posted bodies are kept in lists for the
 * assertions.
 */
package ads.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;
import com.carameladslib.ReportCallback;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import testutil.Await;
import testutil.LocalHosts;

@RunWith(RobolectricTestRunner.class)
public class ReportDialogTest {
    HttpServer server;
    String form;
    /**
     * Filled on the server's handler thread and read on the test thread, so both sides lock on the
     * list.
     */
    final List<JSONObject> posted = new ArrayList<>();
    final List<String> calls = new ArrayList<>();
    ReportDialog dialog;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which setUp then hands to LocalHosts.route.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The form field is read per request, so a test sets it before calling load and can change
        // it between loads.
        server.createContext("/i/jconf.json", ex -> reply(ex, form));
        server.createContext("/report", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Copies the request body byte by byte until read returns -1 at the end of the stream.
            for (int b; (b = in.read()) != -1; ) body.write(b);
            try {
                synchronized (posted) {
                    posted.add(new JSONObject(body.toString("UTF-8")));
                }
            } catch (Exception e) {
                // A body that is not JSON fails here unchecked and adds nothing to posted, so
                // send's count check then fails.
                throw new RuntimeException(e);
            }
            reply(ex, "{}");
        });
        server.start();
        LocalHosts.route("config.example", server.getAddress().getPort());
    }

    static void reply(com.sun.net.httpserver.HttpExchange ex, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes("UTF-8");
        // The length passed is the byte count of the UTF-8 text, which can exceed the character
        // count.
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    void open(String group) throws Exception {
        open(group, "enabled");
    }

    void open(String group, String send) throws Exception {
        // The config is lenient JSON with single quotes and bare keys. group is spliced in raw, so
        // callers pass array text. send becomes the first entry of sendButton. reportServer points
        // at config.example, so reports reach this server.
        form = "{title:'Report ad',closeButton:['enabled','X'],subtitle:'Why?',message:'Tell us',"
                + "group:" + group + ",reportEdit:['enabled','Details'],sendButton:['" + send + "','Send'],"
                + "endMessage:['enabled','Thanks!'],backgroundColor:'ff202020',"
                + "reportServer:'https://config.example/report'}";
        load();
        // Runs up to 500 rounds of 10 ms, about five seconds, idling the main looper each time so
        // work posted by the loading thread runs; contentLayout being set marks the form as built.
        for (int i = 0; i < 500 && dialog.contentLayout == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(dialog.isShowing());
    }

    void load() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every load makes a new activity and dialog, so a second load in one test starts from
        // nothing.
        dialog = new ReportDialog(activity);
        dialog.setMetrics(new Point(1080, 1920), 8, 4, 0xff00ff00, 14f);
        dialog.setCallback(new ReportCallback() {
            @Override
            public void onClose() {
                calls.add("close");
            }

            @Override
            public void onReport() {
                calls.add("report");
            }
        });
        // This name comes back as the report's Network field.
        dialog.loadConfig("caramelads");
    }

    JSONObject send() throws Exception {
        dialog.sendButton.performClick();
        // Polls, idling the looper, until contentLayout holds one child or none, which is the
        // state once the form gives way to the end message; the first test checks that this text
        // is Thanks!.
        for (int i = 0; i < 500 && dialog.contentLayout.getChildCount() > 1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        synchronized (posted) {
            // Exactly one post per send; a second post or a missing one fails here.
            assertEquals(1, posted.size());
            return posted.get(0);
        }
    }

    @Test
    public void formIsBuiltPostedAndThanked() throws Exception {
        open("['enabled','radio',['Offensive','Broken']]");
        assertEquals(2, dialog.radioGroup.getChildCount());
        assertEquals("Broken", ((RadioButton) dialog.radioGroup.getChildAt(1)).getText().toString());
        ((RadioButton) dialog.radioGroup.getChildAt(1)).setChecked(true);
        dialog.reportEdit.setText("sound too loud");
        JSONObject answer = send();
        assertFalse(answer.getString("Uid").isEmpty());
        assertEquals("caramelads", answer.getString("Network"));
        // reportReason is the index of the checked button: Broken sits at index 1, so the reason
        // is 1.
        assertEquals(1, answer.getInt("reportReason"));
        assertEquals("sound too loud", answer.getString("reportText"));
        assertTrue(dialog.isShowing());
        assertTrue(textOf(dialog.contentLayout).contains("Thanks!"));
        // After one second of looper time, onReport has fired and the dialog is gone; onClose
        // never appears in calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(List.of("report"), calls);
        assertFalse(dialog.isShowing());
    }

    /**
     * Flattens a view tree to text. A TextView gives its text, a ViewGroup gives each child's text
     * followed by '|', and any other view gives an empty string. For example, a group holding
     * TextViews A and B gives "A|B|".
     */
    static String textOf(android.view.View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) text.append(textOf(group.getChildAt(i))).append('|');
        }
        return text.toString();
    }

    @Test
    public void sendIsEnabledByAnAnswerOrText() throws Exception {
        open("['enabled','radio',['Offensive','Broken']]");
        // With no radio checked and empty text, send is off; either one alone turns it on.
        assertFalse(dialog.sendButton.isEnabled());
        dialog.reportEdit.setText("x");
        assertTrue(dialog.sendButton.isEnabled());
        dialog.reportEdit.setText("");
        assertFalse(dialog.sendButton.isEnabled());
        ((RadioButton) dialog.radioGroup.getChildAt(0)).setChecked(true);
        dialog.reportEdit.setText("");
        assertTrue(dialog.sendButton.isEnabled());
    }

    @Test
    public void withoutASendButtonAnswersAreTakenAndNoFormIsBuiltWithoutAConfig() throws Exception {
        open("['enabled','radio',['Offensive']]", "disabled");
        // With the send button disabled in the config, no sendButton exists, yet checking a radio
        // and typing still set answered.
        assertNull(dialog.sendButton);
        ((RadioButton) dialog.radioGroup.getChildAt(0)).setChecked(true);
        dialog.reportEdit.setText("x");
        assertTrue(dialog.answered);

        form = "not a form";
        load();
        // Waits until no live thread has a frame in a ReportDialog inner class, meaning the loader
        // has finished with the bad form.
        Await.until("the loading thread ends", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> Arrays.stream(t.getStackTrace()).anyMatch(f -> f.getClassName().startsWith(ReportDialog.class.getName() + "$"))));
        // An unparseable form leaves contentLayout null.
        assertNull(dialog.contentLayout);
    }

    @Test
    public void disabledGroupSendsTextWithoutReason() throws Exception {
        open("['disabled','radio',['Offensive']]");
        assertNull(dialog.radioGroup);
        dialog.reportEdit.setText("blank ad");
        JSONObject answer = send();
        // With the group disabled there is no radioGroup, and reportReason is -1.
        assertEquals(-1, answer.getInt("reportReason"));
        assertEquals("blank ad", answer.getString("reportText"));
    }
}
