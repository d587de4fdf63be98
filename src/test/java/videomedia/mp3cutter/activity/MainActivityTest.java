/*
 * Serves four fixed audio rows from AudioProvider under the media authority, then drives
 * MainActivity's category list, song list, search box and navigation drawer, checking AppData and
 * the intents and toasts that follow. Lists are laid out on demand by row so that their view
 * holders exist. Each test starts from an empty AppData.categoryList and a freshly set-up
 * activity.
 */
package videomedia.mp3cutter.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore.Audio.Media;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import common.AppData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import videomedia.mp3cutter.R;
import videomedia.mp3cutter.model.AudioBean;

/** The main screen on the device's audio: categories, songs, search, the 10 s limit, the drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** MediaStore's audio rows, answered in the columns asked for. */
    public static class AudioProvider extends ContentProvider {
        /**
         * Durations sit on both sides of ten seconds (10000 and 10001 ms), the first size is
         * exactly 2 MiB, and the last album name is one the screen leaves out of categories.
         */
        static final Object[][] ROWS = {
                {"Rock Intro", "Ann", "Rock", 30000, 2097152L, "/music/rock.mp3", 1L},
                {"Short Beep", "Bob", "Rock", 10000, 1024L, "/music/beep.mp3", 1L},
                {"Jazz Night", "Cy", "Jazz", 10001, 1024L, "/music/jazz.mp3", 2L},
                {"Promo", "Dee", "caramel.CaramelAds", 20000, 1024L, "/music/promo.mp3", 3L}};
        static final String[] COLUMNS = {Media.TITLE, Media.ARTIST, Media.ALBUM, Media.DURATION, Media.SIZE,
                Media.DATA, Media.ALBUM_ID};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns come back in the projection's order, and a requested column not in COLUMNS
            // is filled with null. Selection, arguments and sort order are ignored, so every query
            // returns all four rows.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                Map<String, Object> byName = new HashMap<>();
                for (int i = 0; i < COLUMNS.length; i++) byName.put(COLUMNS[i], row[i]);
                cursor.addRow(Arrays.stream(projection).map(byName::get).toArray());
            }
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    MainActivity activity;
    RecyclerView categories, songs;

    @Before
    public void setUp() {
        // Reset before the activity is built, so the list checked later holds only what this
        // activity adds.
        AppData.categoryList = new ArrayList<>();
        // Registered under the authority that MediaStore's audio uris use, so the activity's
        // queries land in AudioProvider.
        Robolectric.setupContentProvider(AudioProvider.class, "media");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        categories = activity.findViewById(R.id.oe);
        songs = activity.findViewById(R.id.pe);
    }

    View row(RecyclerView list, int position) {
        // Robolectric does not lay views out by itself; without measure and layout the list
        // creates no view holders, and findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    String title(int position) {
        return ((TextView) row(songs, position).findViewById(R.id.ge)).getText().toString();
    }

    @Test
    public void categoriesFillAndATapShowsTheirSongs() {
        // All four rows are kept, including the left-out album; 2097152 bytes is 2 * 1024 * 1024,
        // shown as 2.00 MB.
        assertEquals(4, AppData.audioList.size());
        assertEquals("2.00 MB", AppData.audioList.get(0).size);
        // The caramel entries are left out; the row is sorted.
        assertEquals(Arrays.asList("Jazz", "Rock"), AppData.categoryList);
        assertEquals(2, categories.getAdapter().getItemCount());
        assertEquals("Jazz", ((TextView) row(categories, 0).findViewById(R.id.ae)).getText().toString());
        // Before any tap, the song list shows the first sorted category, Jazz, with its one song.
        assertEquals(1, songs.getAdapter().getItemCount());
        assertEquals("Jazz Night", title(0));

        row(categories, 1).performClick();
        assertEquals(2, songs.getAdapter().getItemCount());
        assertEquals("Short Beep", title(1));
        // After the tap Rock has two songs, and Short Beep's 10000 ms shows as 0:10.
        assertEquals("0:10", ((TextView) row(songs, 1).findViewById(R.id.be)).getText().toString());
    }

    /** Robolectric names each artwork that it reads from the media library after its uri. */
    String artwork(int position) {
        Drawable artwork = ((ImageView) row(songs, position).findViewById(R.id.t6)).getDrawable();
        return shadowOf(((BitmapDrawable) artwork).getBitmap()).getDescription();
    }

    @Test
    public void searchFiltersAllSongsByTitleAndRowsKeepTheirOwnArtworkAndTaps() {
        // Promo is the only song of album 3.
        AudioBean promo = new AudioBean();
        promo.albumId = 3;
        androidx.appcompat.widget.SearchView search = activity.findViewById(R.id.q7);
        // RO matches Rock Intro and Promo regardless of case but not Short Beep, and the search
        // covers every song, even Promo, whose album is left out of categories.
        search.setQuery("RO", false);
        assertEquals(View.GONE, categories.getVisibility());
        assertEquals(2, songs.getAdapter().getItemCount());
        assertEquals("Rock Intro", title(0));
        assertEquals("Promo", title(1));
        // The expected uri comes from AudioBean.getUri for album 3, so the second row must show
        // Promo's own artwork, not one from another row.
        assertEquals("Bitmap for " + promo.getUri(), artwork(1));
        row(songs, 1).performClick();
        assertEquals("/music/promo.mp3", AppData.selectedPath);
        search.setQuery("", false);
        assertEquals(View.VISIBLE, categories.getVisibility());
    }

    @Test
    public void onlyClipsOverTenSecondsOpenTheTrimmer() {
        row(songs, 0).performClick();
        // The first row is Jazz Night at 10001 ms, just over the limit, so the trimmer opens.
        assertEquals("/music/jazz.mp3", AppData.selectedPath);
        assertEquals(AudioTrimmerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Music Selected!", ShadowToast.getTextOfLatestToast());

        row(categories, 1).performClick();
        row(songs, 1).performClick();
        // Short Beep at exactly 10000 ms is still selected but opens nothing, so the limit is
        // strictly greater than ten seconds.
        assertEquals("/music/beep.mp3", AppData.selectedPath);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Please select audio file more then 10 sec", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerAndBackOpenTheirScreens() {
        NavigationView drawer = activity.findViewById(R.id.x7);
        // Set first, so the expected data string can be compared with AppData.externalLink itself.
        AppData.externalLink = "http://127.0.0.1:1/more";
        // getNextStartedActivity takes each intent off the queue, so every assertion sees only the
        // one started by the item just selected.
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.s5));
        assertEquals(MyCreationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.w5));
        assertEquals(AppData.externalLink, shadowOf(activity).getNextStartedActivity().getDataString());
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.x5));
        assertEquals("https://play.google.com/store/apps/details?id=videomedia.mp3cutter",
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.z5));
        // The share item starts a chooser whose wrapped intent carries the app name as its
        // subject.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));

        // With no active network, the external-link item starts nothing and shows a toast instead.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.w5));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Check Your Internet Connection And Try Again.", ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        assertEquals(MarketActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
