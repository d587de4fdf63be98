/*
 * Lists saved audio files by path, plays one at a time through the static
 * MyCreationActivity.sharedPlayer, and opens MusicCuttorActivity for a tapped row. The constructor
 * replaces any existing shared player with one prepared for the first path, and each toggle tap
 * that starts playback releases the player and recreates it for the tapped file. pos records the
 * row whose toggle is on. Every toggle tap rebinds all rows, so the play tag and checked state
 * show only on that row. A row tap stops playback and stores the chosen path in AppData.songPath
 * before starting the cutter screen.
 */
package videomedia.mp3cutter.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import common.AppData;

import videomedia.mp3cutter.R;
import videomedia.mp3cutter.Utils.ToggleImageView;
import videomedia.mp3cutter.activity.MusicCuttorActivity;
import videomedia.mp3cutter.activity.MyCreationActivity;

import com.bumptech.glide.Glide;

public class SaveMusicAdapter extends RecyclerView.Adapter<SaveMusicAdapter.MyViewHolder> {
    public View view;
    public Activity context;
    public LayoutInflater inflater;
    /**
     * Tracks whether the last toggle tap turned playback on.
     */
    public boolean start = true;
    public static String check = "222";
    /**
     * Adapter position of the row whose toggle is on, or RecyclerView.NO_POSITION (-1) when none
     * is. Only the toggle listener changes it.
     */
    public int pos = RecyclerView.NO_POSITION;
    private boolean installed = false;
    /**
     * Each entry is passed both to File, for the displayed name, and to Uri.parse, for playback.
     */
    public ArrayList<String> list;
    public ItemClickListener listener;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_duration;
        public TextView tv_title;
        public ImageView iv_tag, iv_thumb;
        public ToggleImageView iv_start;

        public MyViewHolder(View view) {
            super(view);
            this.tv_title = (TextView) view.findViewById(R.id.Id);
            this.iv_thumb = (ImageView) view.findViewById(R.id.Q4);
            this.tv_duration = (TextView) view.findViewById(R.id.Hd);
            this.iv_start = (ToggleImageView) view.findViewById(R.id.O4);
            this.iv_tag = (ImageView) view.findViewById(R.id.P4);
        }
    }

    public SaveMusicAdapter(Activity context, ArrayList<String> list, ItemClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // list.get(0) requires a non-empty list. Any earlier player is released. MediaPlayer.create
        // returns null when the file cannot be prepared; a new idle player then stands in.
        if (MyCreationActivity.sharedPlayer != null) MyCreationActivity.sharedPlayer.release();
        MyCreationActivity.sharedPlayer = MediaPlayer.create(context, Uri.parse(list.get(0)));
        if (MyCreationActivity.sharedPlayer == null) MyCreationActivity.sharedPlayer = new MediaPlayer();
    }

    /**
     * Replaces the list reference without copying it and rebinds every row. The toggle handler
     * passes the current list here only to force that rebind.
     */
    public void filterList(ArrayList<String> filteredList) {
        this.list = filteredList;
        notifyDataSetChanged();
    }

    /**
     * Returns whatever player the static field holds now, which a toggle tap may already have
     * replaced.
     */
    public MediaPlayer getPlayer() {
        return MyCreationActivity.sharedPlayer;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        // The bound position is read once here. Both click listeners use this captured value and
        // do not ask the holder again at tap time.
        final int adapterPosition = holder.getAdapterPosition();
        File file = new File(this.list.get(adapterPosition));
        holder.tv_title.setText(file.getName());
        holder.iv_tag.setVisibility(View.GONE);
        // The tag image is loaded for every row, but only the row matching pos makes it visible.
        Glide.with(this.context).load(R.drawable.m4).into(holder.iv_tag);
        // Example: after the toggle on row 3 is turned on, pos is 3, so the rebind shows the tag
        // and a checked toggle on row 3 and hides them on every other row.
        if (this.pos == adapterPosition) {
            holder.iv_tag.setVisibility(View.VISIBLE);
            holder.iv_start.setChecked(true);
        } else {
            holder.iv_tag.setVisibility(View.GONE);
            holder.iv_start.setChecked(false);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The path is stored before the activity starts; the intent itself carries no
                // extras.
                AppData.songPath = list.get(adapterPosition);
                // Playback is stopped before the cutter screen opens. pos is not reset, so a later
                // rebind can show this row as checked again.
                if (MyCreationActivity.sharedPlayer != null && MyCreationActivity.sharedPlayer.isPlaying()) {
                    MyCreationActivity.sharedPlayer.stop();
                    holder.iv_tag.setVisibility(View.GONE);
                    holder.iv_start.setChecked(false);
                }
                Intent intent = new Intent(context, MusicCuttorActivity.class);
                context.startActivity(intent);
            }
        });
        holder.iv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (MyCreationActivity.sharedPlayer != null) {
                        // The toggle's checked state at tap time decides whether this tap starts
                        // or stops playback.
                        if (holder.iv_start.isChecked()) {
                            pos = adapterPosition;
                            start = true;
                            holder.iv_tag.setVisibility(View.VISIBLE);
                            // Any failure from stop is ignored; the isPlaying check below decides
                            // what happens next.
                            try {
                                if (MyCreationActivity.sharedPlayer.isPlaying()) {
                                    MyCreationActivity.sharedPlayer.stop();
                                }
                            } catch (Exception e) {
                            }
                            // If the player still reports playing after stop, the old track keeps
                            // running and the toggle stays checked; no new player is created.
                            if (MyCreationActivity.sharedPlayer.isPlaying()) {
                                Toast.makeText(context, "Please Above Music Then Start New Audio", Toast.LENGTH_SHORT).show();
                                holder.iv_start.setChecked(true);
                            } else {
                                // The shared player is released and replaced by one created for
                                // the tapped file. create returns null for a file that cannot be
                                // prepared; a new idle player then stands in for later taps.
                                MyCreationActivity.sharedPlayer.release();
                                MyCreationActivity.sharedPlayer = MediaPlayer.create(context, Uri.parse(SaveMusicAdapter.this.list.get(adapterPosition)));
                                if (MyCreationActivity.sharedPlayer != null) {
                                    try {
                                        MyCreationActivity.sharedPlayer.start();
                                    } catch (Exception e) {
                                    }
                                } else {
                                    MyCreationActivity.sharedPlayer = new MediaPlayer();
                                }
                            }
                        } else {
                            // Turning the toggle off clears the marked row and stops playback, but
                            // keeps the player for the next tap.
                            start = false;
                            pos = RecyclerView.NO_POSITION;
                            holder.iv_tag.setVisibility(View.GONE);
                            try {
                                if (MyCreationActivity.sharedPlayer != null && MyCreationActivity.sharedPlayer.isPlaying()) {
                                    MyCreationActivity.sharedPlayer.stop();
                                }
                            } catch (Exception e) {
                            }
                        }
                        // Rebinding every row clears the tag and check on the previously playing
                        // row, not only on this one.
                        SaveMusicAdapter.this.filterList(SaveMusicAdapter.this.list);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Each call inflates a fresh row; the view field keeps only the latest one.
        this.view = this.inflater.inflate(R.layout.q1, viewGroup, false);
        return new MyViewHolder(this.view);
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
