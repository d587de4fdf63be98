// Stand-in for the phone's media scanner, a host that Robolectric only records: each scanned file is
// added to the media library (stubs.DeviceMusic under the authority "media"), and the scan completes
// with that row's content uri. Registered as a Robolectric shadow by @Config(shadows = MediaScanner.class).
package stubs;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class MediaScanner {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        // This runs at once on the caller's thread and keeps only the path. Android scans in the
        // background and calls back later.
        for (String path : paths) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, path);
            Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(path), values);
            if (callback != null) callback.onScanCompleted(path, uri);
        }
    }
}
