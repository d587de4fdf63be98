/*
 * Builds the main screen of the audio cutter: a horizontal row of audio categories above a
 * vertical list of the tracks in the chosen category, with a search box, a navigation drawer and
 * menu actions that open other screens or share the app. onCreate calls init, which loads
 * AppData.audioList, derives the sorted AppData.categoryList and shows the tracks of its first
 * entry. The category tap, the search callback and init all rewrite AppData.categoryAudioList, the
 * shared list that track taps index into, so that field and the list on screen must stay in step.
 * Tapping a track whose duration is above 10000 stores its path in AppData.selectedPath and opens
 * the trimmer screen.
 */
package videomedia.mp3cutter.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.jsoup.Jsoup;

import com.google.android.material.navigation.NavigationView;

import org.jsoup.nodes.Element;

import helper.PlayerHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import common.AppData;

import org.json.JSONObject;

import videomedia.mp3cutter.R;
import videomedia.mp3cutter.adapter.AudioAdapter;
import videomedia.mp3cutter.adapter.SubCategoryAudioAdapter;
import videomedia.mp3cutter.model.AudioBean;

/**
 * Acts as its own click handler for the no-connection text and as the drawer's item listener.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = "UV";

    /**
     * viewPager shows the categories horizontally; viewPager_sub shows the tracks of one category
     * or the current search matches.
     */
    public RecyclerView viewPager, viewPager_sub;
    public Context context;
    private boolean open = false;
    public DrawerLayout drawer_layout;
    public NavigationView side_navigation_container;
    public AudioAdapter adapter;
    public AudioAdapter.ItemClickListener listener;
    public Toolbar toolbar;
    public SearchView serachtext;
    public RelativeLayout relative_no_internet, relatives_googles;
    public TextView txt_no_internet_connection;
    public SubCategoryAudioAdapter subAdapter;
    public SubCategoryAudioAdapter.ItemClickListener sublistener;
    private String valuegoogles = "000";
    private PlayerHelper caramelIntegration;

    /**
     * Case-insensitive substring match on each title, keeping list order; for example, the search
     * "Rock" keeps a title "Soft rock mix". A null title would throw, because toLowerCase is
     * called on it.
     */
    private ArrayList<AudioBean> filter(List<AudioBean> list, String search) {
        search = search.toLowerCase();

        final ArrayList<AudioBean> filteredList = new ArrayList<>();
        for (AudioBean app : list) {
            final String text = app.title.toLowerCase();
            if (text.contains(search)) {
                filteredList.add(app);
            }
        }
        return filteredList;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void init() {
        context = MainActivity.this;
        // forceUpdate throws NullPointerException when the package info can't be read; this catch
        // lets setup carry on.
        try {
            this.forceUpdate();
        } catch (Exception ignored) {
        }
        viewPager = (RecyclerView) findViewById(R.id.oe);
        relatives_googles = (RelativeLayout) findViewById(R.id.J6);
        viewPager_sub = (RecyclerView) findViewById(R.id.pe);
        serachtext = (SearchView) findViewById(R.id.q7);
        toolbar = (Toolbar) findViewById(R.id.A8);
        setSupportActionBar(toolbar);
        serachtext.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String search) {
                // A non-empty query hides the category row and replaces the track list with
                // matches from every category. Clearing the query only shows the row again; the
                // track list and categoryAudioList keep the last matches until a category is
                // tapped.
                if (!search.equals("")) {
                    viewPager.setVisibility(View.GONE);
                    final ArrayList<AudioBean> filteredList = filter(AppData.audioList, search);
                    // The sub list's taps read categoryAudioList, so it holds what the list shows.
                    AppData.categoryAudioList = filteredList;
                    // subAdapter is still null when audioList was empty at init, so this catch
                    // keeps typing from crashing then.
                    try {
                        subAdapter.setFilter(filteredList);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    viewPager.setVisibility(View.VISIBLE);
                }
                // Returning false leaves the SearchView to apply its default handling.
                return false;
            }
        });
        relative_no_internet = (RelativeLayout) findViewById(R.id.G6);
        txt_no_internet_connection = (TextView) findViewById(R.id.fe);
        drawer_layout = (DrawerLayout) findViewById(R.id.T2);
        side_navigation_container = (NavigationView) findViewById(R.id.x7);
        relatives_googles = (RelativeLayout) findViewById(R.id.J6);
        setDrawerLayout();
        side_navigation_container.setNavigationItemSelectedListener(this);
        setClick();
        // Fills AppData.audioList; everything below is skipped when it comes back empty.
        AppData.loadAudioList(MainActivity.this);
        if (AppData.audioList.size() > 0) {
            // Collect the distinct categories, leaving out the "caramel.CaramelA" entries
            for (int i = 0; i < AppData.audioList.size(); i++) {
                if (!AppData.audioList.get(i).category.contains("caramel.CaramelA")) {
                    // The first category is added without a null check; later ones skip null and
                    // duplicates. For example, categories Pop, Rock, Pop give [Pop, Rock].
                    if (AppData.categoryList.size() == 0) {
                        AppData.categoryList.add(AppData.audioList.get(i).category);
                    } else if (!AppData.categoryList.contains(AppData.audioList.get(i).category) && AppData.audioList.get(i).category != null) {
                        AppData.categoryList.add(AppData.audioList.get(i).category);
                    }
                }
            }
            // The sort decides which category opens first, since index 0 is read below.
            Collections.sort(AppData.categoryList);
            // The listener has to exist before the adapter is built below, since AudioAdapter
            // receives the listener reference at construction; built later it would get null.
            setListener();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            viewPager.setLayoutManager(linearLayoutManager);
            adapter = new AudioAdapter(context, AppData.categoryList, listener);
            viewPager.setAdapter(adapter);
            // A fresh list is made rather than clearing the old one, so any new contents need a
            // new adapter to show.
            AppData.categoryAudioList = new ArrayList<>();
            String name = AppData.categoryList.get(0);
            // The same ordering applies here: sublistener must be set before
            // SubCategoryAudioAdapter is created below.
            setSubListener();
            // Gathers every track whose category equals the first sorted name, keeping audioList
            // order.
            for (int i = 0; i < AppData.audioList.size(); i++) {
                if (name.equals(AppData.audioList.get(i).category)) {
                    AppData.categoryAudioList.add(AppData.audioList.get(i));
                }
            }
            if (AppData.categoryAudioList.size() > 0) {
                LinearLayoutManager linearLayoutsubManager = new LinearLayoutManager(context);
                viewPager_sub.setLayoutManager(linearLayoutsubManager);
                subAdapter = new SubCategoryAudioAdapter(context, AppData.categoryAudioList, sublistener);
                viewPager_sub.setAdapter(subAdapter);
            }
        }
    }

    /**
     * Links the toolbar's navigation icon to the drawer; the overridden callbacks only pass
     * through to the toggle.
     */
    private void setDrawerLayout() {
        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                drawer_layout,         /* DrawerLayout object */
                toolbar,                  /* Toolbar */
                R.string.U1,  /* "open drawer" description for accessibility */
                R.string.P0  /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View drawerView) {

                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };
        drawer_layout.addDrawerListener(mDrawerToggle);
        // Matches the toolbar icon to the drawer's current open or closed state after the listener
        // is attached.
        mDrawerToggle.syncState();
    }

    /**
     * Reads the installed versionName and logs it. If the package lookup fails, packageInfo stays
     * null and the log line throws NullPointerException.
     */
    public void forceUpdate() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.e("forceUpdate: ", "" + packageInfo.versionName);
    }

    /**
     * Performs the same lookup and log as forceUpdate.
     */
    public void forceUpdatea() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.e("forceUpdate: ", "" + packageInfo.versionName);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBackPressed() {
        Log.d("@@@@@@@@@@@@@@@@@@@@@@@@ ", "DEBUG 2");
        valuegoogles = "exits";
        startActivity(new Intent(context, MarketActivity.class));
        PlayerHelper.notifyScreenChange();
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.F);
        init();

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Uri uri;
        Intent i;

        switch (item.getItemId()) {
            case R.id.s5:
                i = new Intent(context, MyCreationActivity.class);
                startActivity(i);
                PlayerHelper.notifyScreenChange();
                break;
            case R.id.w5:
                // The external link opens only while online; otherwise a toast is shown instead of
                // launching a viewer.
                if (AppData.isOnline(this)) {
                    uri = Uri.parse(AppData.externalLink);
                    i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);
                } else {
                    Toast.makeText(this, "Check Your Internet Connection And Try Again.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.x5:
                if (AppData.isOnline(context)) {
                    // Opens this app's store page, built from the running package name.
                    uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                    i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);
                } else {
                    Toast.makeText(this, "Please Connect Internet Connection", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.z5:
                shareLink();
                break;
        }
        return true;
    }

    /**
     * Shares a plain-text message through a chooser. The subject is the app label, read through
     * its string resource id, and the body holds the store link for this package.
     */
    public void shareLink() {
        final int appNameId = MainActivity.this.context.getApplicationInfo().labelRes;
        final String packageName = MainActivity.this.context.getPackageName();
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, MainActivity.this.getString(appNameId));
        String appUrl = "https://play.google.com/store/apps/details?id=" + packageName;
        i.putExtra(Intent.EXTRA_TEXT, "Install this cool application:  " + appUrl);
        startActivity(Intent.createChooser(i, "Share link:"));
    }

    /**
     * The dialog can't be dismissed by back or an outside tap, so the user has to press CANCEL or
     * UPDATE.
     */
    public void showForceUpdateDialog() {
        LayoutInflater inflater = this.getLayoutInflater();
        View updateDialogView = inflater.inflate(R.layout.f3, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
        dialogBuilder.setView(updateDialogView);
        dialogBuilder.setCancelable(false);

        dialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        dialogBuilder.setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                try {
                    // Opens the market: URI for this package. When no installed app handles it,
                    // the ActivityNotFoundException is caught and the button does nothing more.
                    MainActivity.this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MainActivity.this.context.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Downloads this app's store page with Jsoup, with a 30-second timeout, and looks for elements
     * whose own text contains "Current Version". The constructor stores its version string in the
     * outer currentVersion, and doInBackground writes the outer latestVersion, so the result is
     * read from the activity, not from the returned object.
     */
    public class LatestVersionTask extends AsyncTask<String, String, JSONObject> {
        public LatestVersionTask(String s, Context context) {
            currentVersion = s;
            this.context = context;
        }

        public Context context;

        @Override
        public JSONObject doInBackground(String... params) {
            String urlOfAppOnStore = "https://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName() + "&hl=en";
            Element doc = null;
            try {
                doc = Jsoup
                        .connect(urlOfAppOnStore)
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                if (doc != null) {
                    for (Element result : doc.getElementsContainingOwnText("Current Version")) {
                        if (result.siblingElements() != null) {
                            for (Element k : result.siblingElements()) {
                                // Each sibling overwrites latestVersion, so the last sibling's own
                                // text is what remains.
                                latestVersion = k.ownText();
                            }
                        }
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            // An empty JSONObject is returned on every path, and onPostExecute only calls super.
            return new JSONObject();
        }

        @Override
        public void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
        }
    }


    /**
     * Shared by both version tasks: their constructors write currentVersion, and doInBackground,
     * which runs off the main thread, writes latestVersion.
     */
    private String currentVersion;
    private String latestVersion;

    /**
     * Follows the same steps as LatestVersionTask and writes the same two outer fields.
     */
    public class LatestVersionFetchTask extends AsyncTask<String, String, JSONObject> {
        public LatestVersionFetchTask(String s, Context context) {
            currentVersion = s;
            this.context = context;
        }

        public Context context;

        @Override
        public JSONObject doInBackground(String... params) {
            String urlOfAppOnStore = "https://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName() + "&hl=en";
            Element doc = null;
            try {
                doc = Jsoup
                        .connect(urlOfAppOnStore)
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                if (doc != null) {
                    for (Element result : doc.getElementsContainingOwnText("Current Version")) {
                        if (result.siblingElements() != null) {
                            for (Element k : result.siblingElements()) {
                                latestVersion = k.ownText();
                            }
                        }
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return new JSONObject();
        }

        @Override
        public void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
        }
    }

    private void setClick() {
        txt_no_internet_connection.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * A category tap rebuilds categoryAudioList from audioList for the tapped name and swaps in a
     * new track adapter. For example, tapping position 1 in [Pop, Rock] lists every Rock track.
     * The adapter takes the sublistener value at the time of the tap, which init has already set.
     */
    private void setListener() {
        listener = new AudioAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String name = AppData.categoryList.get(
                        position);
                AppData.categoryAudioList = new ArrayList<>();
                for (int i = 0; i < AppData.audioList.size(); i++) {
                    if (name.equals(AppData.audioList.get(i).category)) {
                        AppData.categoryAudioList.add(AppData.audioList.get(i));
                    }
                }
                if (AppData.categoryAudioList.size() > 0) {
                    LinearLayoutManager linearLayoutsubManager = new LinearLayoutManager(MainActivity.this.context);
                    viewPager_sub.setLayoutManager(linearLayoutsubManager);
                    subAdapter = new SubCategoryAudioAdapter(context, AppData.categoryAudioList, sublistener);
                    viewPager_sub.setAdapter(subAdapter);
                }
            }
        };
    }

    /**
     * position indexes AppData.categoryAudioList, so that list must hold exactly what the track
     * list shows.
     */
    private void setSubListener() {
        sublistener = new SubCategoryAudioAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The path is stored before the duration check, so a track that is too short still
                // replaces selectedPath.
                AppData.selectedPath = AppData.categoryAudioList.get(position).path;
                valuegoogles = "createsongs";
                Log.e(TAG, "itemClick: " + AppData.categoryAudioList.get(position).duration);
                // Only durations above 10000 open the trimmer; for example, 9500 shows the "more
                // then 10 sec" toast and stays on this screen.
                if (AppData.categoryAudioList.get(position).duration > 10000) {
                    Intent i = new Intent(context, AudioTrimmerActivity.class);
                    startActivity(i);
                    PlayerHelper.notifyScreenChange();
                    Toast.makeText(MainActivity.this.context, "Music Selected!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainActivity.this.context, "Please select audio file more then 10 sec", Toast.LENGTH_SHORT).show();
                }

            }
        };
    }
}
