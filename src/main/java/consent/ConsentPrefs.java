/*
 * Keeps the user's consent status as an int in a private preferences file, reached through one
 * lazily created shared instance. Reads default to 0 when nothing has been stored, and each write
 * is committed at once.
 */
package consent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class ConsentPrefs {

    public static ConsentPrefs instance;

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public static ConsentPrefs getInstance(Context context) {
        // Only the first context passed is used; later calls return the same instance whatever
        // context they pass.
        if (instance == null) {
            instance = new ConsentPrefs(context);
        }
        return instance;
    }

    @SuppressLint("CommitPrefEdits")
    public ConsentPrefs(Context context) {
        this.preferences = context.getSharedPreferences("consent_preferences",
                Context.MODE_PRIVATE);
        // One editor is kept and reused for every write.
        this.editor = this.preferences.edit();
    }

    public int getConsentStatus() {
        return preferences.getInt("consent_status", 0);
    }

    public void setConsentStatus(int consentStatus) {
        editor.putInt("consent_status", consentStatus).commit();
    }
}
