/*
 * Static fields and helpers shared across screens; a list filled here by one screen is read
 * directly by another. loadAudioList rebuilds the audio list from MediaStore and formatDuration
 * formats its times. The market list is stored as JSON in the private "market" preferences, and
 * isOnline checks the active network.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Locale;

import market.MarketModel.MarketApp;

import videomedia.mp3cutter.model.AudioBean;

/**
 * State shared by the app's screens: the device's audio, the chosen clip, the market list and the
 * addresses of the app's servers. The addresses are settings (system properties
 * mp3cutter.marketUrl, mp3cutter.privacyPolicyUrl, mp3cutter.externalLink), this machine by default.
 */
public final class AppData {

    public static ArrayList<AudioBean> audioList = new ArrayList<>();
    public static ArrayList<String> categoryList = new ArrayList<>();
    public static ArrayList<AudioBean> categoryAudioList = new ArrayList<>();
    /** The clip chosen on the main screen, which the trimmer cuts. */
    public static String selectedPath;
    /** The saved file that MusicCuttorActivity plays. */
    public static String songPath;
    public static String songDuration;

    public static String marketUrl = System.getProperty("mp3cutter.marketUrl", "http://localhost:8091/market.json");
    public static String privacyPolicyUrl = System.getProperty("mp3cutter.privacyPolicyUrl", "http://localhost:8091/privacy");
    public static String externalLink = System.getProperty("mp3cutter.externalLink", "http://localhost:8091/more");

    /**
     * The key that callers pass to saveMarketApps and loadMarketApps for the market list.
     */
    public static String marketCacheKey = "market_apps";
    public static ArrayList<MarketApp> marketApps = new ArrayList<>();
    public static ArrayList<MarketApp> marketDisplayList = new ArrayList<>();

    /**
     * Reads every audio row of MediaStore into a new audioList; the album is the category and the
     * size is shown in MB.
     */
    public static void loadAudioList(Context context) {
        // The field gets a new list, so any caller that kept the old one keeps the old contents. A
        // null cursor leaves the list empty.
        audioList = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.ALBUM_ID}, null, null, null);
        if (cursor == null) return;
        while (cursor.moveToNext()) {
            AudioBean bean = new AudioBean();
            bean.title = cursor.getString(0);
            bean.artist = cursor.getString(1);
            bean.category = cursor.getString(2);
            bean.duration = cursor.getInt(3);
            // Bytes to MB with two decimals: 5,242,880 bytes gives "5.00 MB". Locale.US keeps a
            // decimal point whatever the device's locale.
            bean.size = String.format(Locale.US, "%.2f MB", cursor.getLong(4) / 1048576f);
            bean.path = cursor.getString(5);
            bean.albumId = cursor.getLong(6);
            audioList.add(bean);
        }
        cursor.close();
    }

    /** Milliseconds as m:ss, e.g. 75000 as "1:15". */
    public static String formatDuration(int ms) {
        // Minutes are not capped at 59, so 3,725,000 ms gives "62:05".
        return String.format(Locale.US, "%d:%02d", ms / 60000, ms / 1000 % 60);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, getActiveNetworkInfo returns null, which counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void saveMarketApps(Context context, ArrayList<MarketApp> list, String key) {
        // commit writes synchronously, so the list is on disk when this returns. Gson stores the
        // MarketApp fields under their Java names.
        preferences(context).edit().putString(key, new Gson().toJson(list)).commit();
    }

    /** The list saved under key, or null when nothing is stored. */
    public static ArrayList<MarketApp> loadMarketApps(Context context, String key) {
        String json = preferences(context).getString(key, null);
        if (json == null) return null;
        // The TypeToken keeps the element type, so entries come back as MarketApp objects and not
        // as generic maps.
        return new Gson().fromJson(json, new TypeToken<ArrayList<MarketApp>>() { }.getType());
    }

    private static SharedPreferences preferences(Context context) {
        // All market data shares one private preferences file named "market".
        return context.getSharedPreferences("market", Context.MODE_PRIVATE);
    }
}
