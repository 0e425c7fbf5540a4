/*
 * Lists apply requests, each with avatar, name, IMEI and phone, and lets the user open a pending
 * request in AgreeOrDisAgreeActivity. Rows come in through the constructor or setActiveData. In
 * onBindViewHolder, getBindstate on each ApplyItem selects one of three row looks: pending, agreed
 * or refused. Only pending rows are enabled and given a click listener, and the holder's
 * visibility and enabled state are reset on every bind, so recycled rows carry none of their old
 * state.
 */
package com.bradalia.audarwatch1.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradalia.audarwatch1.R;
import com.bradalia.audarwatch1.mvp.model.bean.ApplyItem;
import com.bradalia.audarwatch1.ui.activity.AgreeOrDisAgreeActivity;
import com.bradalia.audarwatch1.ui.view.GlideRoundTransform;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class FriendApplyAdapter extends RecyclerView.Adapter<FriendApplyAdapter.MyViewHolder> {
    private Context context;
    public ArrayList<ApplyItem> activeData;

    public ArrayList<ApplyItem> getActiveData() {
        return activeData;
    }

    /**
     * Replaces the list reference and redraws every row; getActiveData returns this same list.
     */
    public void setActiveData(ArrayList<ApplyItem> activeData) {
        this.activeData = activeData;
        notifyDataSetChanged();
    }
    public FriendApplyAdapter(Context context, ArrayList<ApplyItem> mapLists){
        this.context=context;
        this.activeData=mapLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.applyitem,null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final ApplyItem content = activeData.get(position);
        holder.tv_name.setText(content.getUsername());
        holder.tv_imei.setText(content.getImei());
        holder.tv_phone.setText(content.getPhone());
        // State 0 is the pending case. The status text is hidden but still takes its space
        // (INVISIBLE), the arrow shows, and the row is enabled with a listener that passes the
        // avatar, name, IMEI and uid on.
        if(content.getBindstate()==0){
            holder.tv_state.setVisibility(View.INVISIBLE);
            holder.iv_right.setVisibility(View.VISIBLE);
            holder.rel_relative.setEnabled(true);
            holder.rel_relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AgreeOrDisAgreeActivity.class);
                    intent.putExtra("imagehead",content.getImage_head());
                    intent.putExtra("name",content.getUsername());
                    intent.putExtra("imei",content.getImei());
                    intent.putExtra("uid",content.getUid());
                    // Needed because startActivity from a Context that is not an Activity throws
                    // without this flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }else if(content.getBindstate()==1){
            // State 1 shows the agreed text; any other value, for example 2 or -1, falls to the
            // refused text in the last branch.
            holder.tv_state.setVisibility(View.VISIBLE);
            holder.iv_right.setVisibility(View.INVISIBLE);
            holder.tv_state.setText(context.getString(R.string.hasagreed));
            // Disabling the row is what stops taps here. A listener left on a recycled holder from
            // a pending row stays attached, but a disabled view does not perform clicks.
            holder.rel_relative.setEnabled(false);
        }else{
            holder.tv_state.setVisibility(View.VISIBLE);
            holder.iv_right.setVisibility(View.INVISIBLE);
            holder.tv_state.setText(context.getString(R.string.hasrefused));
            holder.rel_relative.setEnabled(false);
        }
        // Shows user12 while the image loads and again if loading fails; the image is
        // centre-cropped and rounded with GlideRoundTransform argument 10.
        Glide.with(context).load(content.getImage_head())
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.user12)
                .transform(new GlideRoundTransform(context, 10))
                .error(R.drawable.user12)
                .into(holder.image_hean);

    }

    @Override
    public int getItemCount() {
        return activeData.size();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image_hean;
        public final TextView tv_name;
        public final TextView tv_phone;
        public final TextView tv_state;
        public final ImageView iv_right;
        public final TextView tv_imei;
        public final RelativeLayout rel_relative;

        public MyViewHolder(View view) {
            super(view);
            iv_right = view.findViewById(R.id.iv_right);
            image_hean = view.findViewById(R.id.iamge_head);
            tv_name = view.findViewById(R.id.tv_name);
            tv_phone =view.findViewById(R.id.tv_phone);
            tv_state =view.findViewById(R.id.tv_state);
            tv_imei =view.findViewById(R.id.tv_imei);
            rel_relative =view.findViewById(R.id.rel_relative);
        }
    }
}
