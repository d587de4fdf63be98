/*
 * Binds AudioBean fields to text rows, decodes each row's artwork through MediaStore from the
 * bean's URI, and sends row taps to an optional listener. setFilter installs a copy of the given
 * list and rebinds all rows, so every listener is recreated against the new contents. The artwork
 * decode runs inside onBindViewHolder once per bind, with no caching, so scrolling back to a row
 * decodes it again.
 */
package videomedia.mp3cutter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import common.AppData;

import videomedia.mp3cutter.R;
import videomedia.mp3cutter.model.AudioBean;

/**
 * Lists AudioBean rows, showing title, artist and size as text exactly as stored in each bean, and
 * the duration (stored in ms) as m:ss.
 */
public class SubCategoryAudioAdapter extends RecyclerView.Adapter<SubCategoryAudioAdapter.MyViewHolder> {
    public Context context;
    public View view;
    public LayoutInflater inflater;
    /**
     * setFilter replaces this list rather than modifying it. Until then it is the same list object
     * the constructor received.
     */
    public ArrayList<AudioBean> artistList;
    public ItemClickListener listener;

    public SubCategoryAudioAdapter(Context context, ArrayList<AudioBean> artistList, ItemClickListener listener) {
        this.context = context;
        this.artistList = artistList;
        this.listener=listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Replaces the shown items with a copy of filteredList. Later changes to the passed list do
     * not reach the adapter until setFilter is called again.
     */
    public void setFilter(List<AudioBean> filteredList) {
        artistList = new ArrayList<>();
        // notifyDataSetChanged makes every visible row rebind, so each click listener is recreated
        // with a position in the new list. A null filteredList makes addAll throw a
        // NullPointerException.
        artistList.addAll(filteredList); notifyDataSetChanged(); } @Override public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.txt_song.setText(artistList.get(position).title);
        holder.txt_artist.setText(artistList.get(position).artist);
        holder.txt_duration.setText(AppData.formatDuration(artistList.get(position).duration));
        holder.txt_mb.setText(artistList.get(position).size);
        // Any failure while loading the artwork shows the default image.
        try {
            // getBitmap opens and decodes the full image on the thread that binds the row, with no
            // scaling.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), artistList.get(position).getUri());
            if (bitmap != null) {
                holder.profile_image.setImageBitmap(bitmap);
            } else {
                holder.profile_image.setImageResource(R.drawable.h6);
            }
        }catch (Exception e){
            holder.profile_image.setImageResource(R.drawable.h6);
        }
       // Each bind sets a new listener in place of the old one, so a recycled holder does not
       // report its earlier position.
       holder.itemView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if (listener!=null){
                   // The listener receives the position in the current artistList.
                   listener.onItemClick(view,position);
               }
           }
       });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each new holder overwrites the view field, so it refers only to the most recently
        // inflated row.
        view = inflater.inflate(R.layout.D0, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // The count follows whichever list setFilter last installed, or the constructor's list
        // before any filter.
        return artistList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_song,txt_artist,txt_duration,txt_mb;
        public ImageView profile_image;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_song=itemView.findViewById(R.id.ge);
            txt_artist=itemView.findViewById(R.id.ae);
            txt_duration=itemView.findViewById(R.id.be);
            txt_mb=itemView.findViewById(R.id.de);

            profile_image=itemView.findViewById(R.id.t6);
        }
    }

    public interface  ItemClickListener{
        void onItemClick(View view,int position);

    }
}
