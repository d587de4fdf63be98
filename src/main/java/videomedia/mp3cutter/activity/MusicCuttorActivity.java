/*
 * Plays the audio file at AppData.songPath in a loop and shows its name, total length and elapsed
 * time, with back, share, delete and set-as-ringtone buttons. onCreate sets the layout and calls
 * initViews, which binds the views and then calls startPlayback, so the seek bar and labels exist
 * before playback begins. startPlayback puts a new MediaPlayer in the shared mp field and starts a
 * background thread running run, which copies the player position into the seek bar once a second;
 * each progress change then updates the elapsed label. The lifecycle callbacks stop or release mp,
 * and onClick acts on a button only once the app may write system settings.
 */
package videomedia.mp3cutter.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import helper.PlayerHelper;

import java.io.File;

import common.AppData;

import videomedia.mp3cutter.R;

public class MusicCuttorActivity extends Activity implements View.OnClickListener, Runnable {
    public static final String TAG = "URVASHI";
    public ImageView btnback, btnshare, btnsetringtone, btndelete;
    /**
     * Set to this activity in initViews; the toasts, the content resolver calls and the intents go
     * through it, so they need initViews to have run first.
     */
    public Context activity;
    public TextView total_length, ellapsed, leveltitle;
    /**
     * Read by the UI thread and by the progress thread. startPlayback replaces it and
     * releasePlayer sets it to null.
     */
    public MediaPlayer mp = new MediaPlayer();
    public SeekBar skbar;
    public RelativeLayout rootLayout;
    public String status = "pppp";
    public boolean MyVersion;

    /**
     * Looks up the MediaStore row whose DATA column equals AppData.songPath and, if there is one,
     * makes that row's content URI the default notification sound. Nothing is inserted, so a file
     * MediaStore has not indexed leaves the setting unchanged and shows no message.
     */
    public final void setAsNotificationSound() {

        final File file = new File(AppData.songPath);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, AppData.songPath.substring(AppData.songPath.lastIndexOf("/") + 1));
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);

        // getContentUriForPath picks the internal or the external audio table based on the path
        // prefix.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(AppData.songPath);
        Cursor cursor = activity.getContentResolver().query(uri, null, MediaStore.MediaColumns.DATA + "=?",
                new String[]{AppData.songPath}, null);

        // Only the first matching row is used. Its first column is parsed as a long and appended
        // to the table URI, so id 42 gives the table URI followed by /42.
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
            String id = cursor.getString(0);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            Uri newUri = ContentUris.withAppendedId(uri, Long.valueOf(id));
            // Writing the system default can throw, for example without write-settings access. The
            // error is only printed, and the toast is skipped.
            try {
                RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION, newUri);

                Toast.makeText(activity, "Set as Ringtone Successfully.", Toast.LENGTH_SHORT).show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // The cursor is closed whether or not a row was found.
        if (cursor != null) cursor.close();
    }

    public final void initViews() {
        activity = MusicCuttorActivity.this;
        btnback = (ImageView) findViewById(R.id.o4);
        btnshare = (ImageView) findViewById(R.id.s4);
        btnsetringtone = (ImageView) findViewById(R.id.r4);
        btndelete = (ImageView) findViewById(R.id.p4);
        ellapsed = (TextView) findViewById(R.id.he);
        total_length = (TextView) findViewById(R.id.ce);
        leveltitle = (TextView) findViewById(R.id.ee);
        skbar = (SeekBar) findViewById(R.id.n7);
        // Playback starts here because startPlayback needs skbar, total_length and leveltitle
        // already bound; it sets the seek bar max used by the listener below.
        startPlayback();

        skbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking only happens while the player is playing. Dragging after playback has
                // stopped moves the thumb but not the player.
                if (mp != null && mp.isPlaying()) {
                    mp.seekTo(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in milliseconds because the seek bar max is the player duration.
                // 2500 ms gives 2.5, ceil 3, shown as "0:03"; 75000 ms shows "1:15".
                float f = progress / 1000F;
                int sec = (int) Math.ceil(f);
                // Seconds below 10 get a leading zero and minutes are not padded, so 605 s shows
                // as 10:05 and 65 s as 1:05.
                if (sec % 60 < 10) {
                    ellapsed.setText(sec / 60 + ":0" + sec % 60);
                } else {
                    ellapsed.setText(sec / 60 + ":" + sec % 60);
                }
            }
        });
        setClickListeners();
    }

    /***
     * Releases the media player
     */
    public final void releasePlayer() {
        // Throws NullPointerException if mp is already null, and stop can throw on a player in the
        // wrong state. For that reason onBackPressed, onDestroy and the back button call it inside
        // try blocks.
        mp.stop();
        mp.release();
        mp = null;
    }

    /**
     * Each call releases the previous player and builds a new one. The seek bar max is set to the
     * duration in ms so progress and seekTo share one unit. Any failure is only logged, leaving the
     * screen without playback.
     */
    public void startPlayback() {
        try {
            // Releasing first frees the native resources of the previous player, for instance when
            // onResume calls this again.
            if (mp != null) mp.release();
            mp = new MediaPlayer();
            mp.setDataSource(AppData.songPath);
            mp.prepare();
            mp.setVolume(0.5f, 0.5f);
            skbar.setMax(mp.getDuration());
            mp.setLooping(true);
            AppData.songDuration = AppData.formatDuration(mp.getDuration());
            total_length.setText(AppData.songDuration + "" + "");
            File file = new File(AppData.songPath);
            leveltitle.setText(file.getName());
            mp.start();
            // Every call starts another thread running run. That thread reads the mp field itself,
            // so it follows whichever player is current.
            new Thread(this).start();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "playSong: " + e.getMessage());
        }
    }

    @Override
    public void run() {
        // Position and duration are read once. The loop then sleeps a second, rereads the position
        // and writes it to the seek bar, which fires onProgressChanged and refreshes the elapsed
        // label.
        int currentPosition = mp.getCurrentPosition();
        int total = mp.getDuration();

        // With looping on, the position wraps back to zero instead of reaching the total. The loop
        // therefore ends when playback stops or mp becomes null.
        while (mp != null && mp.isPlaying() && currentPosition < total) {
            try {
                Thread.sleep(1000);
                currentPosition = mp.getCurrentPosition();
            } catch (Exception e) {
                // An interrupt or any player error ends the thread quietly.
                return;
            }
            skbar.setProgress(currentPosition);
        }
    }

    /**
     * All four buttons share onClick, which tells them apart by view id.
     */
    public final void setClickListeners() {
        btnback.setOnClickListener(this);
        btnshare.setOnClickListener(this);
        btnsetringtone.setOnClickListener(this);
        btndelete.setOnClickListener(this);
    }

    /**
     * Adds the file to MediaStore with the ringtone, notification and alarm flags set, makes the
     * URI returned by insert the default phone ringtone, shows a toast, and sets status.
     */
    public final void setAsRingtone() {
        final File file = new File(AppData.songPath);
        Log.d("@@@@@@@@@@@@@@@@@@@@@@@@@@ ", AppData.songPath);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, "Songtitle");
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.DURATION, 230);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        Log.d("@@@@@@@@@@@@@@@@@@@@@@@@@@ ", file.getAbsolutePath());
        //Insert it into the database
        Uri uri = null;

        // On Android 10 and below, any existing row for the same path is deleted before the
        // insert, so the path maps to just the new row. Newer versions insert without deleting.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            final Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            final String where = MediaStore.MediaColumns.DATA + "=?";
            getContentResolver().delete(contentUri, where, new String[]{file.getAbsolutePath()});
            uri = getContentResolver().insert(contentUri, values);
        } else {
            final Uri newUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            uri = getContentResolver().insert(newUri, values);
        }
        Log.d("@@@@@@@@@@@@@@@@@@@@@@@ DEBUG 1 ", "the ringtone uri is " + uri);

        //Set default ringtone
        new RingtoneManager(MusicCuttorActivity.this);
        RingtoneManager.setActualDefaultRingtoneUri(activity.getApplicationContext(), RingtoneManager.TYPE_RINGTONE, uri);
        Toast.makeText(activity, "Set RingTone SuccessFully", Toast.LENGTH_SHORT).show();
        status = "setrigs";
    }

    /**
     * Releases the player, then opens MainActivity if the "activity" extra equals "trimmer" and
     * otherwise runs the default back handling. finish runs in every case. If mp is already null
     * or the extra is missing, the exception is swallowed and only finish runs.
     */
    @Override
    public void onBackPressed() {
        Log.d("@@@@@@@@@@@@@@@@@@@@@@@@ ", "DEBUG 4");
        status = "backings";
        try {
            releasePlayer();
            if (getIntent().getStringExtra("activity").equals("trimmer")) {
                Intent intent = new Intent(activity, MainActivity.class);
                startActivity(intent);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
        }
        finish();
    }

    /**
     * On API 23 and above, a tap is handled only when Settings.System.canWrite is true; otherwise
     * the system screen for granting write-settings access opens and the tap is dropped. Below API
     * 23 a tap does nothing.
     */
    @Override
    public void onClick(View view) {
        Log.d("@@@@@@@@@@@@@@@@@@@@@@@@ ", "DEBUG 5");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean settingsCanWrite = Settings.System.canWrite(this);

            if (settingsCanWrite) {
                switch (view.getId()) {
                    // The player is released first, so mp is null afterwards and the isPlaying
                    // check below is skipped. PlayerHelper.reset then runs once.
                    case R.id.o4:
                        status = "brackinfds";
                        try {
                            releasePlayer();
                            if (getIntent().getStringExtra("activity").equals("trimmer")) {
                                Intent intent = new Intent(activity, MainActivity.class);
                                startActivity(intent);
                                if (mp != null && mp.isPlaying()) {
                                    mp.stop();
                                    PlayerHelper.reset();
                                }
                                PlayerHelper.reset();
                            } else {
                                Log.d("@@@@@@@@@@@@@@@@@@@@@@@@ ", "DEBUG 6");
                                // This releases the player again. With mp already null the
                                // exception is caught inside onBackPressed, which still finishes.
                                onBackPressed();
                            }
                        } catch (Exception e) {
                        }
                        finish();
                        break;
                    // Errors from stop are ignored so that playback state cannot block deletion.
                    // MainActivity opens only after a successful delete; a failure shows nothing.
                    case R.id.p4:
                        status = "delates";
                        try {
                            mp.stop();
                        } catch (Exception e) {
                        }
                        File file = new File(AppData.songPath);
                        if (file.exists() && file.delete()) {
                            Toast.makeText(activity, "Successfully Deleted...", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(activity, MainActivity.class);
                            startActivity(intent);

                        }

                        break;
                    // Playback stops before the ringtone is written, and MainActivity then opens
                    // whatever setAsRingtone did.
                    case R.id.r4:
                        try {
                            mp.stop();
                        } catch (Exception e) {
                        }
                        setAsRingtone();
                        Intent intent = new Intent(activity, MainActivity.class);
                        startActivity(intent);
                        break;
                    // Playback stops, then shareSong scans the file and opens the share chooser
                    // once the scan completes.
                    case R.id.s4:
                        try {
                            if (mp != null && mp.isPlaying()) {
                                mp.stop();
                            }

                        } catch (Exception e) {
                        }
                        shareSong(activity, AppData.songPath);
                        Log.d("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@2 ", "DEBUG 0");
                        break;
                }
            } else {
                final Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.I);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Errors are ignored, for example when the back button has already released mp and
            // left it null.
            releasePlayer();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // stop leaves the player not playing, so onResume sees that and startPlayback builds a
            // fresh player that restarts from the beginning.
            if (mp != null && mp.isPlaying()) {
                mp.stop();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mp.isPlaying()) startPlayback();
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Repeats the stop from onPause; by now isPlaying is usually false.
            if (mp != null && mp.isPlaying()) {
                mp.stop();
            }
        } catch (Exception ignored) {
        }
    }

    public void shareSong(final Context context, final String filePath) {
        MediaScannerConnection.scanFile(context,
                new String[]{filePath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("audio/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        context.startActivity(Intent.createChooser(shareIntent, "Share With"));

                    }
                });
    }
}
