// Stand-in for the Caramel ads SDK's HTTP helper (an ad service, not rebuilt): fetches a text over
// HTTP, posts a JSON object, and turns dp into pixels for the screen's density.
package com.carameladslib;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class Requester {

    public final Context context;

    public Requester(Context context) {
        this.context = context;
        Identity.INSTANCE.attach(context);
    }

    public float dpToPx(float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** The body of a GET as text, or null when the request fails. */
    public String fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** Posts the payload as JSON; the answered connection, or null when the request fails. */
    public HttpURLConnection post(String url, JSONObject payload) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(payload.toString().getBytes("UTF-8"));
            }
            connection.getResponseCode();
            return connection;
        } catch (Exception e) {
            return null;
        }
    }
}
