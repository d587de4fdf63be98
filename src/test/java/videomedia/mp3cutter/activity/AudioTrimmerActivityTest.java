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
    byte[] mp3;
    File cutDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "cutmp3");

    @Before
    public void writeMp3() throws Exception {
        // ID3v2 tag with a 20-byte body, then 40 frames, each frame's body filled with its index.
        mp3 = new byte[30 + 40 * 417];
        System.arraycopy(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 20}, 0, mp3, 0, 10);
        for (int i = 0; i < 40; i++) {
            int o = 30 + i * 417;
            Arrays.fill(mp3, o + 4, o + 417, (byte) i);
            for (int b = 0; b < 4; b++) mp3[o + b] = (byte) (MPEG1_128K >>> (24 - 8 * b));
        }
        File src = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3");
        try (FileOutputStream out = new FileOutputStream(src)) {
            out.write(mp3);
        }
        AppData.selectedPath = src.getAbsolutePath();
    }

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
        assertArrayEquals(Arrays.copyOfRange(mp3, 30 + 4 * 417, 30 + 19 * 417), Files.readAllBytes(cut[0].toPath()));
        assertEquals(cut[0].getAbsolutePath(), AppData.songPath);
        assertEquals(MusicCuttorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("trimmer", next.getStringExtra("activity"));
        assertEquals(mp3.length, new File(AppData.selectedPath).length());
    }

    @Test
    public void emptyOrBackwardRangeSavesNothing() {
        AudioTrimmerActivity a = cutAt(100, 110);
        assertEquals(a.getString(R.string.trim_no_frames), ShadowToast.getTextOfLatestToast());
        a = cutAt(300, 300);
        assertEquals(a.getString(R.string.trim_bad_range), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(cutDir.listFiles());
    }

    @Test
    public void frameLengthsFromHeaders() {
        assertEquals(417, Mp3Frames.frameLength(MPEG1_128K));
        assertEquals(418, Mp3Frames.frameLength(MPEG1_128K | 0x200)); // padded
        // MPEG-2 Layer III, 64 kbit/s, 22050 Hz: 72 * 64000 / 22050 bytes, 576 samples
        assertEquals(208, Mp3Frames.frameLength(0xFFF38000));
        assertEquals(576 * 1000.0 / 22050, Mp3Frames.millis(0xFFF38000), 1e-9);
        assertEquals(-1, Mp3Frames.frameLength(0xFFFBF000)); // bad bitrate index
    }
}
