/*
 * Puts two three-byte files in Music/cutmp3, gives each a 15000 ms duration in ShadowMediaPlayer,
 * and serves media rows from DeviceMusic. It then tests MyCreationActivity's list with its static
 * sharedPlayer, and MusicCuttorActivity opened as if from the trimmer. Intents are read from the
 * application's queue in the order they start. sharedPlayer is checked across both screens, since
 * leaving the saved-song screen must release it.
 */
package videomedia.mp3cutter.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.AppData;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.DeviceMusic;
import stubs.MediaScanner;
import videomedia.mp3cutter.R;
import videomedia.mp3cutter.Utils.ToggleImageView;

/** My creations' list and shared player, and the saved-song screen behind the write-settings check. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaScanner.class)
public class MyCreationActivityTest {

    File first, second;
    ActivityController<MusicCuttorActivity> screen;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(DeviceMusic.class, "media");
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "cutmp3");
        folder.mkdirs();
        first = new File(folder, "first.mp3");
        second = new File(folder, "second.mp3");
        for (File file : new File[]{first, second}) {
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            // 15000 ms duration and 0 ms preparation delay, so a prepared player reports 15 s at
            // once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(15000, 0));
        }
    }

    static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The file path (DATA) of the media library row that the uri names. */
    static String data(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        // Fails the test if the uri names no row.
        assertTrue(cursor.moveToFirst());
        return cursor.getString(0);
    }

    static Intent started() {
        // The application's queue sees intents from every activity the test has built, so it
        // serves both screens.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void filesAreListedPlayedOneAtATimeAndOpened() {
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.T6);
        assertEquals(2, list.getAdapter().getItemCount());
        // The test does not rely on row order, so the row showing second.mp3 is found by its name.
        int row = ((TextView) row(list, 0).findViewById(R.id.Id)).getText().toString().equals("second.mp3") ? 0 : 1;
        View item = row(list, row);
        ToggleImageView toggle = item.findViewById(R.id.O4);

        // Kept to check that starting a song ends the player held before.
        MediaPlayer before = MyCreationActivity.sharedPlayer;
        toggle.performClick();
        assertTrue(toggle.isChecked());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
        assertTrue(MyCreationActivity.sharedPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(second.getAbsolutePath()), shadowOf(MyCreationActivity.sharedPlayer).getDataSource());
        // Row views are fetched again after each change, since the list may rebind or replace
        // them.
        item = row(list, row);
        assertEquals(View.VISIBLE, item.findViewById(R.id.P4).getVisibility());

        item.findViewById(R.id.O4).performClick();
        assertFalse(MyCreationActivity.sharedPlayer.isPlaying());
        assertEquals(View.GONE, row(list, row).findViewById(R.id.P4).getVisibility());

        item.performClick();
        assertEquals(second.getAbsolutePath(), AppData.songPath);
        assertEquals(MusicCuttorActivity.class.getName(), started().getComponent().getClassName());

        row(list, row).findViewById(R.id.O4).performClick();
        // Started again first, so that back has a playing song to stop.
        activity.onBackPressed();
        assertFalse("back stops the song", MyCreationActivity.sharedPlayer.isPlaying());
    }

    @Test
    public void aFileThatCannotBePreparedLeavesTheOthersPlayable() {
        // Preparing first.mp3 now throws IOException; tapping it first checks that the failure
        // does not stop the second file from playing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(first.getAbsolutePath()), new IOException("unreadable"));
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.T6);
        int firstRow = ((TextView) row(list, 0).findViewById(R.id.Id)).getText().toString().equals("first.mp3") ? 0 : 1;
        row(list, firstRow).findViewById(R.id.O4).performClick();
        // With two rows, 1 - firstRow is the other one.
        row(list, 1 - firstRow).findViewById(R.id.O4).performClick();
        assertTrue(MyCreationActivity.sharedPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(second.getAbsolutePath()), shadowOf(MyCreationActivity.sharedPlayer).getDataSource());
    }

    MusicCuttorActivity playing(boolean canWrite) {
        AppData.songPath = first.getAbsolutePath();
        if (!canWrite) {
            // Marks the write-settings app op as errored for this app's uid and package, so the
            // settings-permission check fails.
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(
                    AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(),
                    AppOpsManager.MODE_ERRORED);
        }
        // The same extra that the trimmer sends when it starts this screen.
        Intent fromTrimmer = new Intent().putExtra("activity", "trimmer");
        // The controller is kept so that tests can drive pause and resume.
        screen = Robolectric.buildActivity(MusicCuttorActivity.class, fromTrimmer).setup();
        return screen.get();
    }

    @Test
    public void savedSongPlaysOnALoopAndItsActionsWaitForTheSettingsPermission() {
        MusicCuttorActivity activity = playing(false);
        MediaPlayer before = activity.mp;
        // Pause then resume must release the old player and start a new one that loops.
        screen.pause().resume();
        assertEquals("resuming releases the stopped player", ShadowMediaPlayer.State.END, shadowOf(before).getState());
        assertTrue(activity.mp.isPlaying());
        assertTrue(activity.mp.isLooping());
        assertEquals("first.mp3", ((TextView) activity.findViewById(R.id.ee)).getText().toString());
        // The 15000 ms from the registered media info shows as 0:15 and sets the seek bar's
        // maximum.
        assertEquals("0:15", ((TextView) activity.findViewById(R.id.ce)).getText().toString());
        assertEquals(15000, ((SeekBar) activity.findViewById(R.id.n7)).getMax());

        // Without the permission, this button, which deletes in the next test, only sends the user
        // to the write-settings screen, and the file stays.
        activity.findViewById(R.id.p4).performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, started().getAction());
        assertTrue(first.exists());
    }

    @Test
    public void savedSongIsSharedSetDeletedAndLeftWithTheSharedPlayerReleased() throws Exception {
        // Built first so that sharedPlayer is set, which lets the end of the test show that
        // leaving the saved-song screen clears it.
        Robolectric.buildActivity(MyCreationActivity.class).setup();
        assertNotNull(MyCreationActivity.sharedPlayer);
        MusicCuttorActivity activity = playing(true);
        activity.findViewById(R.id.s4).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        // The shared stream is a media uri whose DATA row points back at first.mp3.
        assertEquals(first.getAbsolutePath(), data(activity, send.getParcelableExtra(Intent.EXTRA_STREAM)));

        activity.findViewById(R.id.r4).performClick();
        assertEquals("Set RingTone SuccessFully", ShadowToast.getTextOfLatestToast());
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        // The default ringtone uri likewise resolves to the file, and the screen then starts
        // MainActivity.
        assertEquals(first.getAbsolutePath(), data(activity, ringtone));
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());

        activity.findViewById(R.id.p4).performClick();
        assertFalse(first.exists());
        assertEquals("Successfully Deleted...", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());

        // Leaving must release both the screen's own player and MyCreationActivity's shared one,
        // leaving both fields null.
        activity.findViewById(R.id.o4).performClick();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(activity.mp);
        assertNull(MyCreationActivity.sharedPlayer);
    }
}
