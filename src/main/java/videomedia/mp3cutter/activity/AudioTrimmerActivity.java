/*
 * Loads the whole selected file into memory, splits it into frames with Mp3Frames and adds up
 * their durations to get the clip length in ms. Two seek bars, each ranged from 0 to that length,
 * set the start and end points, and one shared listener updates both time labels. The cut button
 * passes the bar positions to cut. cut copies the fitting frames byte for byte into a new file,
 * stores its path in AppData.songPath and hands over to MusicCuttorActivity.
 */
package videomedia.mp3cutter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import common.AppData;

import videomedia.mp3cutter.R;

/**
 * Cuts the clip at AppData.selectedPath: the user sets a start and an end point, and the whole
 * MPEG audio frames between them are written to a new file in Music/cutmp3, which then plays in
 * MusicCuttorActivity.
 */
public class AudioTrimmerActivity extends Activity {
    /**
     * data and frames start empty, so if the file cannot be opened the frame list stays empty and
     * the clip length is 0, not null.
     */
    public byte[] data = new byte[0];
    public List<int[]> frames = new ArrayList<>();
    public SeekBar startBar, endBar;
    public TextView startTime, endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_trimmer);
        File source = new File(AppData.selectedPath);
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(source));
            try {
                // The file length is cast to int, so the whole file must fit in one array.
                data = new byte[(int) source.length()];
                in.readFully(data);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
        // Each entry is {offset, length, header}, and only the header at index 2 decides a frame's
        // duration.
        frames = Mp3Frames.frames(data);
        // Summed as a double so fractional frame durations do not drift. A 44.1 kHz MPEG-1 Layer
        // III frame lasts about 26.12 ms. The total is cut to whole ms only for display and for
        // the bars.
        double total = 0;
        for (int[] f : frames) {
            total += Mp3Frames.millis(f[2]);
        }
        ((TextView) findViewById(R.id.trim_name)).setText(source.getName());
        ((TextView) findViewById(R.id.trim_length)).setText(AppData.formatDuration((int) total));
        startTime = (TextView) findViewById(R.id.trim_start_time);
        endTime = (TextView) findViewById(R.id.trim_end_time);
        startBar = (SeekBar) findViewById(R.id.trim_start);
        endBar = (SeekBar) findViewById(R.id.trim_end);
        SeekBar.OnSeekBarChangeListener showTimes = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                startTime.setText(AppData.formatDuration(startBar.getProgress()));
                endTime.setText(AppData.formatDuration(endBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        startBar.setOnSeekBarChangeListener(showTimes);
        endBar.setOnSeekBarChangeListener(showTimes);
        // The max is set before the end bar's progress, because setProgress clamps to the current
        // max.
        startBar.setMax((int) total);
        endBar.setMax((int) total);
        endBar.setProgress((int) total);
        // Fills both labels at once; the listener reads both bars itself, so the arguments passed
        // here do not matter.
        showTimes.onProgressChanged(startBar, 0, false);
        findViewById(R.id.trim_cut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cut(startBar.getProgress(), endBar.getProgress());
            }
        });
    }

    /**
     * Writes the frames that start at or after startMs and end at or before endMs to a new file in
     * Music/cutmp3, then plays it. The source file is left as it is.
     */
    public void cut(int startMs, int endMs) {
        // Equal or reversed points are refused before any frame is scanned.
        if (endMs <= startMs) {
            Toast.makeText(this, R.string.trim_bad_range, Toast.LENGTH_SHORT).show();
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        double t = 0;
        // t is the running start time of the current frame, and a frame is kept only if it lies
        // wholly inside the range. With 26.12 ms frames and startMs 1000, frame 38 starts at
        // 992.65 ms and is skipped, so frame 39 at 1018.78 ms is the first one written.
        for (int[] f : frames) {
            double next = t + Mp3Frames.millis(f[2]);
            if (t >= startMs && next <= endMs) {
                out.write(data, f[0], f[1]);
            }
            t = next;
        }
        // A range shorter than one frame, or one that holds no whole frame, writes nothing.
        if (out.size() == 0) {
            Toast.makeText(this, R.string.trim_no_frames, Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "cutmp3");
        // Removes only the last extension, so "a.b.mp3" gives "a.b". The bounds and the current
        // time then keep each output name distinct.
        String name = new File(AppData.selectedPath).getName().replaceFirst("\\.[^.]*$", "");
        File dest = new File(dir, name + "_" + startMs + "-" + endMs + "_" + System.currentTimeMillis() + ".mp3");
        // Creates Music/cutmp3 when needed; if the folder cannot be made, opening the stream below
        // throws and the toast shows the error.
        dir.mkdirs();
        try {
            FileOutputStream fos = new FileOutputStream(dest);
            try {
                out.writeTo(fos);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        // The new path goes through AppData, not the Intent; the Intent carries only the
        // "activity" extra.
        AppData.songPath = dest.getAbsolutePath();
        startActivity(new Intent(this, MusicCuttorActivity.class).putExtra("activity", "trimmer"));
        // finish removes the trimmer from the back stack.
        finish();
    }
}
