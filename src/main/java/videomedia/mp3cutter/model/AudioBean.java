/*
 * Data holder for one audio track. getUri builds the album-art content URI by appending albumId as
 * its last path segment.
 */
package videomedia.mp3cutter.model;

import android.content.ContentUris;
import android.net.Uri;

/**
 * One audio row of MediaStore: the album is its category, duration is in ms, size is text.
 */
public class AudioBean {
    public String title;
    public String artist;
    public String category;
    public String path;
    public int duration;
    public String size;
    public long albumId;

    /** The album artwork of this row. */
    public Uri getUri() {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }
}
