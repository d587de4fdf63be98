/*
 * Stores and reads string values by key in the app-private "events" SharedPreferences file, so
 * they outlast the process.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps named strings across launches.
 */
public class EventLogger {
    private final SharedPreferences preferences;

    public EventLogger(Context context) {
        preferences = context.getSharedPreferences("events", Context.MODE_PRIVATE);
    }

    public void saveString(String key, String value) {
        // commit writes synchronously and blocks the calling thread until the value is stored,
        // unlike apply.
        preferences.edit().putString(key, value).commit();
    }

    /** The stored value, or "" when none is stored. */
    public String getString(String key) {
        return preferences.getString(key, "");
    }
}
