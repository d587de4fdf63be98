/*
 * Lists MarketModel.MarketApp entries and loads each icon through Glide as its row binds. A tap
 * first asks AppData.isOnline. Only when it reports a connection is an intent built from the entry
 * at the bound position and started. Otherwise a toast is shown and nothing starts.
 */
package videomedia.mp3cutter.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import common.AppData;

import market.MarketModel;

import videomedia.mp3cutter.R;

import com.bumptech.glide.Glide;

/**
 * Shows MarketModel.MarketApp entries by name and icon. Tapping a row opens the entry's url with
 * ACTION_VIEW.
 */
public class ServiceTop6Adapter extends RecyclerView.Adapter<ServiceTop6Adapter.MyViewHolder> {
    public Context context;
    public View view;
    public int count = 0;
    public LayoutInflater inflater;
    /**
     * The list reference given to the constructor is kept as is; getItemCount and every bind read
     * it directly.
     */
    public ArrayList<MarketModel.MarketApp> service_list;

    public ServiceTop6Adapter(Context context, ArrayList<MarketModel.MarketApp> list) {
        this.context = context;
        this.service_list = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.txt_app_name.setText(service_list.get(position).appName);
        // Glide loads appIcon asynchronously and cancels any earlier load into the same ImageView
        // when the holder is reused.
        Glide.with(context).load(service_list.get(position).appIcon).into(holder.img_thumb);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked at tap time, not at bind time, so a row bound while
                // offline still works once a connection returns.
                if (AppData.isOnline(context)) {
                    // Uri.parse does not validate its input. If no activity handles the resulting
                    // intent, the tap does nothing.
                    Uri marketUri = Uri.parse(service_list.get(position).appLink);
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
                    myAppLinkToMarket.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    try {
                        context.startActivity(myAppLinkToMarket);
                    } catch (ActivityNotFoundException e) {
                        // The failure is only logged; no message reaches the user.
                        e.printStackTrace();
                    }
                } else {
                    // An offline tap shows only this message and starts no activity.
                    Toast.makeText(context, "Please Connect Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each call inflates a new row and overwrites the view field with it.
        view=inflater.inflate(R.layout.C0,parent,false);
        MyViewHolder viewHolder=new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // The count always matches the list passed to the constructor, since no method here
        // replaces it.
        return service_list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txt_app_name,img_download;
        public RelativeLayout relative_layout;
        public ImageView img_thumb;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            img_download=itemView.findViewById(R.id.q4);
            img_thumb=itemView.findViewById(R.id.u4);
            txt_app_name=itemView.findViewById(R.id.Zd);
            relative_layout=itemView.findViewById(R.id.E6);
        }
    }
}
