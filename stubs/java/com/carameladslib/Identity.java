// Stand-in for the Caramel ads SDK's install identity (an ad service, not rebuilt): one id
// generated on first use and kept in the app's preferences, so it stays the same for the install.
package com.carameladslib;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public enum Identity {
    INSTANCE;

    SharedPreferences prefs;
    String uid;

    /** Requester hands in its context, so the id can be stored. */
    void attach(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("caramel_identity", Context.MODE_PRIVATE);
        }
    }

    public synchronized String getUid() {
        if (uid == null && prefs != null) {
            uid = prefs.getString("uid", null);
        }
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            if (prefs != null) {
                prefs.edit().putString("uid", uid).apply();
            }
        }
        return uid;
    }
}
