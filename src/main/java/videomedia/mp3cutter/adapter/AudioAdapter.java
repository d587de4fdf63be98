/*
 * Shows one row per string in artistList, with artwork read from AppData.audioList at the same
 * index, and passes row taps to an optional ItemClickListener. Both lists are read by position, so
 * the row at position 2 shows artistList's third string beside the artwork of audioList's third
 * entry.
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

import common.AppData;

import videomedia.mp3cutter.R;

public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.MyViewHolder> {
    public Context context;
    public View view;
    public LayoutInflater inflater;
    /**
     * The row count and row text come from this list. The adapter keeps the reference it was
     * given, so outside changes show only after a notify call.
     */
    public ArrayList<String> artistList;
    /**
     * May be null, in which case taps are ignored.
     */
    public ItemClickListener listener;

    public AudioAdapter(Context context, ArrayList<String> artistList, ItemClickListener listener) {
        this.context = context;
        this.artistList = artistList;
        this.listener=listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.txt_artist.setText(artistList.get(position));
        try {
            // Any failure while loading the artwork, including an index past the end of
            // AppData.audioList, shows the default image.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), AppData.audioList.get(position).getUri());
            if (bitmap != null) {
                holder.profile_image.setImageBitmap(bitmap);
            } else {
                holder.profile_image.setImageResource(R.drawable.h6);
            }
        }catch (Exception e){
            holder.profile_image.setImageResource(R.drawable.h6);
        }
        // The listener receives the position bound here, which stays fixed for this holder until
        // the row is bound again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.onItemClick(view,position);
                }
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Holds only the most recently inflated row; each new holder overwrites it.
        view = inflater.inflate(R.layout.B0, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // The count follows artistList alone; AppData.audioList is not consulted for it.
        return artistList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txt_artist;
        public ImageView profile_image;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            txt_artist=itemView.findViewById(R.id.ae);
            profile_image=itemView.findViewById(R.id.t6);
        }
    }

    public interface  ItemClickListener{
        void onItemClick(View view,int position);

    }
}
