/*
 * Draws a grid of shortcut tiles from active_content entries, each with an icon and a label, and
 * opens a screen chosen by the tile's position when it is tapped. UpdateAlpha copies per-tile
 * types into the entries and redraws, and during binding type 0 dims and disables a tile. The
 * ischina flag, fixed at construction, picks between two activities for the track tile and the
 * location tile.
 */
package com.bradalia.audarwatch1.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradalia.audarwatch1.R;
import com.bradalia.audarwatch1.mvp.model.bean.active_content;
import com.bradalia.audarwatch1.ui.activity.DeviceSetActivity;
import com.bradalia.audarwatch1.ui.activity.LocationActivity;
import com.bradalia.audarwatch1.ui.activity.LocationGoogleMapsActivity;
import com.bradalia.audarwatch1.ui.activity.SosSetActivity;
import com.bradalia.audarwatch1.ui.activity.StepActivity;
import com.bradalia.audarwatch1.ui.activity.TractActivity;
import com.bradalia.audarwatch1.ui.activity.TractGoogleActivity;
import com.bradalia.audarwatch1.ui.activity.VoiceRemindActivity;

import java.util.ArrayList;

public class SetRecyclerAdapter extends RecyclerView.Adapter<SetRecyclerAdapter.MyGridViewHolder> {

    private Context context;
    private ArrayList<active_content> activeData;
    /**
     * Boxed flag that is unboxed in the click handler, so it must be non-null when a tile at
     * position 0, 1 or above 6 is tapped.
     */
    private Boolean ischina;

    public SetRecyclerAdapter(Context context, ArrayList<active_content> activeData,Boolean ischina) {
        this.context = context;
        this.activeData = activeData;
        this.ischina = ischina;
    }

    /**
     * types must have at least activeData.size() entries, or this throws
     * ArrayIndexOutOfBoundsException; extra entries are ignored. Type 0 dims a tile and any other
     * value shows it normally.
     */
    public void UpdateAlpha(int[] types){
        for (int i =0; i < activeData.size(); i++){
            activeData.get(i).setType(types[i]);
        }
        notifyDataSetChanged();
    }

    @Override
    public MyGridViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.set_recycler_item, null);
        return new MyGridViewHolder(inflate);
    }

    /**
     * Holds the icon and label views so that each bind sets them without looking them up again.
     */
    class MyGridViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView tvUnit;
        public MyGridViewHolder(View inflate) {
            super(inflate);
            imageView = inflate.findViewById(R.id.icon);
            tvUnit = inflate.findViewById(R.id.unit);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyGridViewHolder holder, final int position) {
        active_content active_content = activeData.get(position);
        Log.i("postions",active_content.getType()+";;;;"+position);

        // Both branches set alpha and enabled state, so a recycled holder never keeps a previous
        // tile's dimming. A disabled view consumes touches without performing its click, so a
        // type-0 tile does not open its screen.
        if (active_content.getType() == 0){
            holder.imageView.setAlpha(0.4f);
            holder.tvUnit.setAlpha(0.4f);
            holder.itemView.setEnabled(false);
        }else {
            holder.imageView.setAlpha(1f);
            holder.tvUnit.setAlpha(1f);
            holder.itemView.setEnabled(true);
        }
        holder.imageView.setImageResource(active_content.getIconId());
        holder.tvUnit.setText(active_content.getUnit());
        //添加点击监听
        holder.itemView.setOnClickListener( view -> {
            if(position == 6){
                context.startActivity(new Intent(context, StepActivity.class));
            }else if(position == 5) {
                context.startActivity(new Intent(context, DeviceSetActivity.class));
            }else if(position == 4) {
                context.startActivity(new Intent(context, SosSetActivity.class));
            }else if(position == 3) {
                context.startActivity(new Intent(context, VoiceRemindActivity.class));
            }else if(position == 2) {
            }
            else if(position == 1) {
                // With ischina true, position 1 opens TractActivity, otherwise
                // TractGoogleActivity; the final else follows the same pattern with
                // LocationActivity and LocationGoogleMapsActivity.
                if (ischina){
                    context.startActivity(new Intent(context, TractActivity.class));
                }else {
                    context.startActivity(new Intent(context, TractGoogleActivity.class));
                }

            }else {
                if (ischina){
                    context.startActivity(new Intent(context, LocationActivity.class));
                }else {
                    context.startActivity(new Intent(context, LocationGoogleMapsActivity.class));
                }

            }
        });

    }



    @Override
    public int getItemCount() {
        return activeData.size();
    }

}
