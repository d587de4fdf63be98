/*
 * Writes a 40-frame MP3 into the cache, points AppData.selectedPath at it, and drives
 * AudioTrimmerActivity's two seek bars and cut button through cutAt. The checks compare the file
 * saved under Music/cutmp3 byte for byte with the slice between two recorded frame offsets, and
 * follow the intent the cut starts.
 */
package videomedia.mp3cutter.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import common.AppData;
import videomedia.mp3cutter.R;

@RunWith(RobolectricTestRunner.class)
public class AudioTrimmerActivityTest {
    static final int MPEG1_128K = 0xFFFB9000; // MPEG-1 Layer III, 128 kbit/s, 44100 Hz: 417 bytes, 1152 samples
    // MPEG-2 Layer III, 64 kbit/s, 22050 Hz: 72 * 64000 / 22050 = 208 bytes, 576 samples
    static final int MPEG2_64K = 0xFFF38000;
    byte[] mp3;
    int[] frameStart = new int[41];
    /**
     * listFiles returns null while the folder does not exist, which the empty-range test relies
     * on.
     */
    File cutDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "cutmp3");

    @Before
    public void writeMp3() throws Exception {
        // ID3v2 tag with a 20-byte body, then 40 frames taking turns as MPEG-1, MPEG-1 padded (418
        // bytes) and MPEG-2, all of them 26.12 ms long, each frame's body filled with its index.
        int[] headers = {MPEG1_128K, MPEG1_128K | 0x200, MPEG2_64K};
        int[] lengths = {417, 418, 208};
        // Offset 30 is the 10-byte tag header plus its 20-byte body; frameStart[i + 1] adds frame
        // i's length in the cycle 417, 418, 208, so frameStart[40] is 30 + 13 * 1043 + 417 =
        // 14006.
        frameStart[0] = 30;
        for (int i = 0; i < 40; i++) frameStart[i + 1] = frameStart[i] + lengths[i % 3];
        mp3 = new byte[frameStart[40]];
        System.arraycopy(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 20}, 0, mp3, 0, 10);
        for (int i = 0; i < 40; i++) {
            int o = frameStart[i];
            // Each body starts after its 4-byte header and runs to the next frame's start, so a
            // wrong slice shows up as wrong index bytes.
            Arrays.fill(mp3, o + 4, frameStart[i + 1], (byte) i);
            // Writes the header big-endian: shift 24 for the first byte, down to 0 for the fourth.
            for (int b = 0; b < 4; b++) mp3[o + b] = (byte) (headers[i % 3] >>> (24 - 8 * b));
        }
        File src = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3");
        try (FileOutputStream out = new FileOutputStream(src)) {
            out.write(mp3);
        }
        AppData.selectedPath = src.getAbsolutePath();
    }

    /**
     * Each call builds a fresh activity, so seek bar positions never carry over between calls.
     */
    AudioTrimmerActivity cutAt(int startMs, int endMs) {
        AudioTrimmerActivity a = Robolectric.buildActivity(AudioTrimmerActivity.class).setup().get();
        ((SeekBar) a.findViewById(R.id.trim_start)).setProgress(startMs);
        ((SeekBar) a.findViewById(R.id.trim_end)).setProgress(endMs);
        a.findViewById(R.id.trim_cut).performClick();
        return a;
    }

    @Test
    public void cutSavesWholeFramesOfTheRangeAndPlaysThem() throws Exception {
        Intent next = shadowOf(cutAt(100, 500)).getNextStartedActivity();
        // Frames last 26.12 ms: frame 4 starts at 104.5 ms, frame 18 ends at 496.3 ms.
        File[] cut = cutDir.listFiles();
        assertEquals(1, cut.length);
        // Frame 3 starts at 78.4 ms, before 100, and frame 19 ends at 522.4 ms, past 500, so the
        // slice runs from frameStart[4] up to frameStart[19].
        assertArrayEquals(Arrays.copyOfRange(mp3, frameStart[4], frameStart[19]), Files.readAllBytes(cut[0].toPath()));
        assertEquals(cut[0].getAbsolutePath(), AppData.songPath);
        assertEquals(MusicCuttorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("trimmer", next.getStringExtra("activity"));
        // The cut leaves the source file at its full 14006 bytes.
        assertEquals(mp3.length, new File(AppData.selectedPath).length());
    }

    @Test
    public void emptyOrBackwardRangeSavesNothing() {
        // From 100 to 110 ms no frame fits whole, since frame 4 spans 104.5 to 130.6 ms.
        AudioTrimmerActivity a = cutAt(100, 110);
        assertEquals(a.getString(R.string.trim_no_frames), ShadowToast.getTextOfLatestToast());
        a = cutAt(300, 300);
        assertEquals(a.getString(R.string.trim_bad_range), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(cutDir.listFiles());
    }
}
