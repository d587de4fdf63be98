/*
 * Shows a three-column grid of apps listed by a remote JSON feed, with back and home buttons.
 * onCreate finds the views, then loadMarketData either fetches the feed with Volley, when online
 * and AppData.marketApps holds nothing, or calls populateGrid directly. populateGrid copies
 * AppData.marketApps into AppData.marketDisplayList and binds a ServiceTop6Adapter to it; offline,
 * it first reloads marketApps from the store kept under AppData.marketCacheKey. That store is
 * written after each fully parsed fetch, so offline visits show the last good list.
 */
package videomedia.mp3cutter.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import common.AppData;

import org.json.JSONArray;
import org.json.JSONObject;

import market.MarketModel.MarketApp;

import videomedia.mp3cutter.R;
import videomedia.mp3cutter.adapter.ServiceTop6Adapter;

public class MarketActivity extends Activity implements View.OnClickListener {

    public Context context;
    public ImageView backButton, homeButton;
    public RecyclerView recyclerView;
    public ServiceTop6Adapter adapter;

    /**
     * Finishes with RESULT_OK, going back to the screen below, which is MainActivity when opened
     * from its back press.
     */
    @Override
    public void onBackPressed() {
        Log.d("@@@@@@@@@@@@@@@@@@@@@@@@ ", "DEBUG 3");
        try {
            setResult(RESULT_OK);
            finish();
        } catch (Exception ignored) {
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(View v) {
        // Home (De) calls finishAffinity, which closes this activity and those below it in the
        // task, so the app leaves the screen; back (Z5) matches onBackPressed.
        switch (v.getId()) {
            case R.id.De:
                finishAffinity();
                break;
            case R.id.Z5:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.H);
        // initViews has to run first, because loading and populateGrid use context and
        // recyclerView.
        initViews();
        loadMarketData();
    }

    public final void initViews() {
        context = MarketActivity.this;
        recyclerView = (RecyclerView) findViewById(R.id.C6);
        homeButton = (ImageView) findViewById(R.id.De);
        backButton = (ImageView) findViewById(R.id.Z5);
        homeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    public final void loadMarketData() {
        // Check For Earlier Data
        if (AppData.isOnline(context)) {
            // An offline visit with nothing saved leaves the shared list null.
            if (AppData.marketApps == null || AppData.marketApps.size() == 0) {
                // Apps are added straight into the shared list as they parse. A missing key stops
                // the loop and empties the list again, so a later visit fetches anew.
                AppData.marketApps = new ArrayList<MarketApp>();
                // Volley delivers the response on the main thread, so the grid can be bound from
                // the callback. Each item must carry id, app_name, app_icon and app_link as
                // strings, or getString throws.
                JsonObjectRequest data_ctr_req = new JsonObjectRequest(Request.Method.GET, AppData.marketUrl,
                        null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            JSONArray array = response.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                MarketApp data = new MarketApp();
                                data.id = obj.getString("id");
                                data.appName = obj.getString("app_name");
                                data.appIcon = obj.getString("app_icon");
                                data.appLink = obj.getString("app_link");
                                AppData.marketApps.add(data);
                            }
                            // The list is saved only after every item has parsed, so a partial
                            // list never reaches the offline store.
                            AppData.saveMarketApps(context, AppData.marketApps,
                                    AppData.marketCacheKey);
                            // populateGrid checks connectivity again; if the connection dropped
                            // meanwhile, it reloads from the store that was just written.
                            refreshGrid(MarketActivity.this);
                        } catch (Exception e) {
                            // This catch also covers failures in saving or drawing the grid; in
                            // each case the shared list is emptied.
                            AppData.marketApps.clear();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error is only logged. The shared list stays empty, so no grid
                        // is drawn and the next visit requests the feed again.
                        Log.e("pass", error.toString() + "");
                    }
                });
                Volley.newRequestQueue(context)
                        .add(data_ctr_req);
            } else {
                try {
                    // A list already held from an earlier visit is shown without a new request;
                    // any failure while drawing is swallowed.
                    populateGrid();
                } catch (Exception e) {

                }

            }
        } else {
            try {
                populateGrid();
            } catch (Exception e) {

            }
        }
    }

    public final void populateGrid() {
        if (AppData.isOnline(context)) {
            AppData.marketDisplayList = new ArrayList<>();
            if (AppData.marketApps != null && AppData.marketApps.size() > 0) {
                for (int i = 0; i < AppData.marketApps.size(); i++) {
                    AppData.marketDisplayList.add(AppData.marketApps.get(i));
                }
                if (AppData.marketDisplayList.size() > 0) {
                    // Three columns per row, so for example seven apps fill rows of 3, 3 and 1.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    adapter = new ServiceTop6Adapter(context, AppData.marketDisplayList);
                    recyclerView.setAdapter(adapter);
                }
            }
        } else {
            // Offline: fall back to the stored list
            AppData.marketApps = new ArrayList<>();
            AppData.marketDisplayList = new ArrayList<>();
            // The freshly made list is replaced by the stored one, which can be null when nothing
            // has been saved; the null check below covers that.
            AppData.marketApps = AppData.loadMarketApps(context, AppData.marketCacheKey);
            if (AppData.marketApps != null && AppData.marketApps.size() > 0) {
                for (int i = 0; i < AppData.marketApps.size(); i++) {
                    AppData.marketDisplayList.add(AppData.marketApps.get(i));
                }
                if (AppData.marketDisplayList.size() > 0) {
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    adapter = new ServiceTop6Adapter(context, AppData.marketDisplayList);
                    recyclerView.setAdapter(adapter);
                }
            }
        }
    }

    /**
     * Lets the Volley callback redraw the grid through the activity it was created in.
     */
    public static void refreshGrid(MarketActivity marketActivity) {
        marketActivity.populateGrid();
    }
}
