// Stand-in for the phone's media library (MediaStore's audio table, authority "media"), a host that
// Robolectric leaves empty: it lists the MP3 files found under the public Music folder, each with
// its folder as the album and the length read from its frames, and keeps the rows inserted into it
// (by the app and by the media scanner stand-in), each under its own content uri.
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Audio.Media;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import videomedia.mp3cutter.activity.Mp3Frames;

/** Registered by the start command with Robolectric.setupContentProvider(DeviceMusic.class, "media"). */
public class DeviceMusic extends ContentProvider {

    /** The inserted rows; row N (from 1) answers at the table's uri followed by /N. */
    private final List<ContentValues> rows = new ArrayList<>();

    /** The inserted row that the uri names, or null for the table itself or an unknown row. */
    private ContentValues row(Uri uri) {
        String id = uri.getLastPathSegment();
        if (id == null || !id.matches("\\d+")) return null;
        int n = Integer.parseInt(id);
        return n >= 1 && n <= rows.size() ? rows.get(n - 1) : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        ContentValues inserted = row(uri);
        if (inserted != null) {
            String[] columns = projection != null ? projection : inserted.keySet().toArray(new String[0]);
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) values[i] = inserted.get(columns[i]);
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(values);
            return cursor;
        }
        // The table query lists only files under Music and none of the inserted rows, and it
        // ignores the selection, its args and the order. MediaStore's table holds both kinds of
        // row and filters and sorts as asked.
        MatrixCursor cursor = new MatrixCursor(projection);
        add(cursor, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC));
        return cursor;
    }

    private void add(MatrixCursor cursor, File folder) {
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                add(cursor, file);
                continue;
            }
            if (!file.getName().endsWith(".mp3")) continue;
            double millis = 0;
            try {
                for (int[] frame : Mp3Frames.frames(Files.readAllBytes(file.toPath()))) {
                    millis += Mp3Frames.millis(frame[2]);
                }
            } catch (IOException e) {
                continue;
            }
            MatrixCursor.RowBuilder row = cursor.newRow();
            row.add(Media.TITLE, file.getName().replaceAll("\\.mp3$", ""));
            row.add(Media.ARTIST, "<unknown>");
            row.add(Media.ALBUM, folder.getName());
            row.add(Media.DURATION, (int) millis);
            row.add(Media.SIZE, file.length());
            row.add(Media.DATA, file.getPath());
            row.add(Media.ALBUM_ID, 0L);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        ContentValues inserted = row(uri);
        return inserted != null ? inserted.getAsString(Media.MIME_TYPE) : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(new ContentValues(values));
        Uri row = ContentUris.withAppendedId(uri, rows.size());
        System.out.println("DeviceMusic: insert " + row + " " + values);
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // delete and update change nothing here and return 0, where MediaStore changes the
        // matching rows and counts them.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
