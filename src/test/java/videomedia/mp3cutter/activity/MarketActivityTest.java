/*
 * Runs a local HTTP server on a free port that answers /market.json with four apps, points
 * AppData.marketUrl at it, and empties AppData.marketApps before each test. open waits for the
 * asynchronous load to set the grid's adapter and then lays the grid out. The tests then read
 * cells, taps and the saved copy that the load leaves behind.
 */
package videomedia.mp3cutter.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.sun.net.httpserver.HttpServer;

import common.AppData;

import java.net.InetSocketAddress;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.Await;
import videomedia.mp3cutter.R;

/** The market grid from the market server, and the saved list when offline. */
@RunWith(RobolectricTestRunner.class)
public class MarketActivityTest {

    HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress when
        // building marketUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/market.json", exchange -> {
            StringBuilder apps = new StringBuilder();
            for (int i = 1; i <= 4; i++) {
                // Builds a data array with ids 1 to 4, names App 1 to App 4 and links ending in 1
                // to 4; the comma goes before every entry but the first.
                apps.append(i > 1 ? "," : "").append("{\"id\":\"").append(i).append("\",\"app_name\":\"App ").append(i)
                        .append("\",\"app_icon\":\"http://127.0.0.1:1/").append(i).append(".png\",\"app_link\":\"https://apps.example/")
                        .append(i).append("\"}");
            }
            byte[] body = ("{\"data\":[" + apps + "]}").getBytes();
            // The length sent here must match the bytes written next, or the exchange is left
            // incomplete.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        AppData.marketUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/market.json";
        // Emptied so the activity cannot reuse a list held in memory from an earlier test.
        AppData.marketApps = new ArrayList<>();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    MarketActivity open() throws InterruptedException {
        MarketActivity activity = Robolectric.buildActivity(MarketActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.C6);
        // The grid has no adapter until the data arrives, so its presence marks the load as done.
        Await.until("grid", () -> grid.getAdapter() != null);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        return activity;
    }

    @Test
    public void gridShowsTheServersAppsAndOpensTheirLinks() throws Exception {
        MarketActivity activity = open();
        RecyclerView grid = activity.findViewById(R.id.C6);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(4, grid.getAdapter().getItemCount());
        // The fetch also saved the four apps under marketCacheKey.
        assertEquals(4, AppData.loadMarketApps(activity, AppData.marketCacheKey).size());
        RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(1);
        assertEquals("App 2", ((TextView) cell.itemView.findViewById(R.id.Zd)).getText().toString());
        cell.itemView.performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://apps.example/2", link.getDataString());
        // From here on, Robolectric only starts intents that some activity can handle; none is
        // registered for these links, so the second tap must start nothing and not throw.
        shadowOf(activity.getApplication()).checkActivities(true);
        cell.itemView.performClick();
        assertNull("no app takes the link, and the tap does nothing", shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.Z5).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        MarketActivity again = Robolectric.buildActivity(MarketActivity.class).setup().get();
        again.findViewById(R.id.De).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void offlineTheSavedListIsShown() throws Exception {
        ConnectivityManager network = (ConnectivityManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored later.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        MarketActivity nothingSaved = Robolectric.buildActivity(MarketActivity.class).setup().get();
        // Offline with nothing saved, the adapter is never set; this is checked at once, without
        // waiting.
        assertNull(((RecyclerView) nothingSaved.findViewById(R.id.C6)).getAdapter());

        shadowOf(network).setActiveNetworkInfo(online);
        open();
        // The server is stopped and the in-memory list emptied, so the four apps in the offline
        // grid can only come from the copy saved by the online open.
        server.stop(0);
        AppData.marketApps = new ArrayList<>();
        shadowOf(network).setActiveNetworkInfo(null);
        RecyclerView grid = open().findViewById(R.id.C6);
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("App 4", ((TextView) grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.Zd))
                .getText().toString());
    }
}
