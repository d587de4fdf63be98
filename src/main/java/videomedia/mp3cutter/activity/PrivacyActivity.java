/*
 * Shows a terms screen on first launch and otherwise forwards straight to SplashActivity.
 * isFirstRun reads a RanBefore flag from this activity's private preferences. Accepting with the
 * box ticked sets the flag and opens SplashActivity, and tapping the terms text opens
 * AppData.privacyPolicyUrl when the device is online. On every launch onCreate also calls
 * fetchReferrer, and a successful referrer read leads reportConversion to send a GET request from
 * a background thread; a 200 response is stored so later launches skip the request.
 */
package videomedia.mp3cutter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import common.AppData;
import util.EventLogger;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;
import com.android.installreferrer.api.InstallReferrerStateListener;

import videomedia.mp3cutter.R;

public class PrivacyActivity extends Activity {

    public ImageView acceptButton;
    public CheckBox acceptCheckBox;
    public SharedPreferences preferences;
    public TextView termsText;
    public EventLogger eventLogger;
    public LinearLayout contentLayout;

    @Override
    public void onBackPressed() {
        Log.d("@@@@@@@@@@@@@@@@@@@@@@@@ ","DEBUG 0");
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        eventLogger = new EventLogger(this);
        // isFirstRun also assigns preferences, which the accept handler later edits.
        if (isFirstRun()) {
            setContentView(R.layout.K);
            termsText = findViewById(R.id.s6);
            contentLayout= findViewById(R.id.n5);

            acceptCheckBox = findViewById(R.id.d);
            termsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppData.isOnline(PrivacyActivity.this)) {
                        Uri uri = Uri.parse(AppData.privacyPolicyUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);

                    } else {
                        Toast.makeText(PrivacyActivity.this, "Check Your Internet Connection And Try Again.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            acceptButton=findViewById(R.id.U7);

            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (acceptCheckBox.isChecked()) {
                        SharedPreferences.Editor preferencesEditor = preferences.edit();

                        preferencesEditor.putBoolean("RanBefore", true);

                        preferencesEditor.commit();

                        // Both branches open SplashActivity and finish. isFirstRun has just saved
                        // "first" under the key "first", so the first branch is the one taken.
                        if (eventLogger.getString("first").equals("first")) {
                            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                            Log.d("@@@@@@@@@@@@@@@@@@@@ ","PP 1");
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                            Log.d("@@@@@@@@@@@@@@@@@@@@ ","PP 2");
                            startActivity(intent);
                            finish();
                        }
                        finish();
                    } else {
                        Toast.makeText(PrivacyActivity.this, "Please Accept terms of Service to Continue", Toast.LENGTH_SHORT).show();
                    }
                }
            });


        } else {
            // Returning users never see the layout. The activity is finished, but onCreate still
            // goes on to call fetchReferrer.
            startActivity(new Intent(PrivacyActivity.this, SplashActivity.class));
            finish();
            Log.d("@@@@@@@@@@@@@@@@@@@@ ","PP 3");
        }

        Log.d("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ ","DEBUG 0 install");

        fetchReferrer();

    }

    public final boolean isFirstRun() {
        // getPreferences is private to this activity class, so the RanBefore flag is kept apart
        // from other activities' preferences. The EventLogger write below runs on every call.
        preferences = getPreferences(Context.MODE_PRIVATE);
        boolean ranBefore = preferences.getBoolean("RanBefore", false);

        eventLogger.saveString("first", "first");
        return !ranBefore;

    }

    public void fetchReferrer() {
        // The connection is asynchronous. The callback reads the referrer only on an OK response
        // and ignores other codes and disconnects.
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(this).build();
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    ReferrerDetails details = null;
                    try {
                        details = client.getInstallReferrer();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        return;
                    } finally {
                        // The referrer is read once; the service binding is let go either way.
                        client.endConnection();
                    }
                    // details is set here because a RemoteException returns before this point.
                    String referrer = details.getInstallReferrer();
                    details.getReferrerClickTimestampSeconds();
                    details.getInstallBeginTimestampSeconds();
                    details.getGooglePlayInstantParam();

                    reportConversion(referrer);
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    public void reportConversion(final String referrer) {
        Intent i = getIntent();

        // A test_clickid intent extra, when present, is used as the click id.
        final String clickid = (i != null) ? i.getStringExtra("test_clickid") : null;

        final SharedPreferences prefs = getSharedPreferences("spmetrica",
                Context.MODE_PRIVATE);

        // Returns early once an earlier request has stored a 200 code in the spmetrica
        // preferences. A null referrer also sends nothing.
        if (prefs != null && prefs.getInt("respcode", 0) == HttpURLConnection.HTTP_OK) return;
        if (referrer != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = "https://tracker.example/conversion?clickid=" + (clickid != null ? clickid : "");
                    // With no click id, the text after the first '=' in the decoded referrer is
                    // appended. For a referrer of a=b&c=d, split gives "b&c" at index 1, and
                    // "b%26c" is added.
                    if (clickid == null) {
                        if (referrer != null) {
                            String decoded = Uri.decode(referrer);
                            if (decoded.split("=").length > 1 && decoded.split("=")[1] != null) {
                                url += Uri.encode(decoded.split("=")[1]);
                            }
                        } else {
                            url += "null";
                        }
                    }
                    // mcc is the mobile country code from the current configuration, or 0 when it
                    // is undefined.
                    url += "&mcc=" + PrivacyActivity.this.getResources().getConfiguration().mcc;
                    url += "&bundle=" + PrivacyActivity.this.getPackageName();
                    url += "&ver=2.9";
                    url += "&origref=" + Uri.encode(referrer);

                    try {
                        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                        httpURLConnection.setRequestMethod("GET");
                        httpURLConnection.setDoInput(true);
                        httpURLConnection.setDoOutput(false);
                        httpURLConnection.setUseCaches(false);
                        httpURLConnection.setRequestProperty("Accept", "application/json");
                        httpURLConnection.connect();

                        // A 4xx or 5xx status makes getInputStream throw IOException. Only
                        // successful statuses reach the response-code check below.
                        httpURLConnection.getInputStream().close();


                        final int responseCode = httpURLConnection.getResponseCode();
                        httpURLConnection.disconnect();

                        // Only a 200 is saved; commit writes synchronously on this background
                        // thread.
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            final SharedPreferences.Editor edit = prefs.edit();
                            edit.putInt("respcode", responseCode);
                            edit.commit();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
}
