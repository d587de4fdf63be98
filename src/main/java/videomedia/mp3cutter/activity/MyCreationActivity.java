/*
 * Lists the files in the cutmp3 folder under the public Music directory, in reverse listing order,
 * in a RecyclerView backed by SaveMusicAdapter. onCreate sets the layout and calls setupViews,
 * which wires the back button and calls loadSongs. loadSongs fills songPath, then creates the item
 * listener and then calls setupRecyclerView, in that order because the adapter is built from both.
 * A missing or empty folder leaves the list with no adapter.
 */
package videomedia.mp3cutter.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import videomedia.mp3cutter.R;
import videomedia.mp3cutter.adapter.SaveMusicAdapter;

public class MyCreationActivity extends Activity {
    /**
     * Static player that onBackPressed stops when it is set; no code in this class assigns it.
     */
    public static MediaPlayer sharedPlayer;
    public RecyclerView recyclerView;
    public SaveMusicAdapter saveMusicAdapter;
    public ArrayList<String> songnames = new ArrayList<>();
    public ImageView btnback;
    public File newdir;
    public File[] fileList;
    public RelativeLayout emptyRela;
    public SaveMusicAdapter.ItemClickListener itemClickListener;
    public ArrayList<String> songPath = new ArrayList<>();
    public Activity activity;


    /**
     * Replaces both lists on each call, so the adapter built afterwards receives the new songPath.
     * listFiles returns null when the folder does not exist or cannot be read, and then no adapter
     * is built.
     */
    public void loadSongs(String mode) {
        songnames = new ArrayList<>();
        songPath = new ArrayList<>();
        final String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toString();
        newdir = new File(path + "/" + "cutmp3" + "/");
        fileList = newdir.listFiles();
        if (fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                songPath.add(fileList[i].getAbsolutePath());
            }
            // Reversing flips the directory order. listFiles does not promise any order, so the
            // list is not sorted by name or date.
            Collections.reverse(songPath);
            createItemListener();
            setupRecyclerView();
        }
    }

    public final void setupViews() {
        activity = MyCreationActivity.this;
        recyclerView = (RecyclerView) findViewById(R.id.T6);

        btnback = (ImageView) findViewById(R.id.o4);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ ","DUBUG 0");
                // Stops the adapter's player, then calls Activity's onBackPressed directly, which
                // skips this class's override and so does not stop sharedPlayer.
                if (saveMusicAdapter != null) saveMusicAdapter.getPlayer().stop();
                MyCreationActivity.super.onBackPressed();
            }
        });
        loadSongs("pp");


    }

    public final void setupRecyclerView() {
        try {
            // With no paths no adapter is set, and any exception thrown while building the adapter
            // is swallowed.
            if (songPath.size() > 0) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                recyclerView.setLayoutManager(linearLayoutManager);

                saveMusicAdapter = new SaveMusicAdapter(activity, songPath, itemClickListener);
                recyclerView.setAdapter(saveMusicAdapter);
            }
        } catch (final Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        Log.d("@@@@@@@@@@@@@@@@@@@@@@@@ ","DEBUG 6");
        // As with the back button, the shared player stops before leaving.
        if (sharedPlayer != null) sharedPlayer.stop();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.J);
        setupViews();
    }

    public final void createItemListener() {
        // Item clicks do nothing; the adapter still receives a non-null listener.
        itemClickListener = new SaveMusicAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int itemPosition) {

            }
        };
    }
}
