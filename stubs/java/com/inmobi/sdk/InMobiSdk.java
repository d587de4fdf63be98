// Stand-in for the InMobi SDK's entry point (an ad service, not rebuilt): only what InMobiAdapter
// and InMobiBannerAdapter call. Keeps the account id and consent; initialisation calls back with
// no error, or with one when the account id is empty.
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

public class InMobiSdk {
    public static String accountId;
    public static JSONObject consent;

    public static void init(Context context, String accountId, JSONObject consent) {
        init(context, accountId, consent, null);
    }

    public static void init(Context context, String accountId, JSONObject consent, SdkInitializationListener listener) {
        InMobiSdk.accountId = accountId;
        InMobiSdk.consent = consent;
        if (listener != null) {
            listener.onInitializationComplete(accountId == null || accountId.isEmpty() ? new Error("no account id") : null);
        }
    }
}
