/*
 * Shows the users bound to one watch as rows of avatar, name and phone, marks which user is admin,
 * and lets an admin viewer open a screen for another user. Rows come in through the constructor or
 * setActiveData. Each BindListItem carries two flags: getAdmin says whether that row's user is the
 * admin, and getCurrentisadmin says whether the person viewing the list is the admin.
 * onBindViewHolder uses these two flags to choose the label, the arrow and the click behaviour for
 * each row.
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
import com.bradalia.audarwatch1.mvp.model.bean.BindListItem;
import com.bradalia.audarwatch1.ui.activity.AdminChangeActivity;
import com.bradalia.audarwatch1.ui.view.GlideRoundTransform;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class BindListAdapter extends RecyclerView.Adapter<BindListAdapter.MyViewHolder> {
    private Context context;
    /**
     * This field is public, and getActiveData returns this same reference, so changes made to the
     * list from outside show only after a notify call.
     */
    public ArrayList<BindListItem> activeData;

    public ArrayList<BindListItem> getActiveData() {
        return activeData;
    }

    /**
     * Replaces the list reference and redraws every row; a list changed in place needs its own
     * notify call instead.
     */
    public void setActiveData(ArrayList<BindListItem> activeData) {
        this.activeData = activeData;
        notifyDataSetChanged();
    }
    public BindListAdapter(Context context, ArrayList<BindListItem> activeData){
        this.context=context;
        this.activeData=activeData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.binditem,null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final BindListItem content = activeData.get(position);
        holder.tv_name.setText(content.getUsername());
        holder.tv_phone.setText(content.getPhonenum());
        // The admin row is only a label: a listener a recycled holder kept is removed.
        if(content.getAdmin()){
            holder.rel_relative.setOnClickListener(null);
            holder.tv_admin.setVisibility(View.VISIBLE);
            holder.iv_right.setVisibility(View.GONE);
        }else{
            // A new listener is set on every non-admin bind and replaces whatever the recycled
            // holder had; the check inside means a tap does nothing unless the viewer is admin.
            holder.rel_relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(content.getCurrentisadmin()){
                        Intent intent =new Intent(context,AdminChangeActivity.class);
                        intent.putExtra("uid",content.getUid());
                        intent.putExtra("name",content.getUsername());
                        intent.putExtra("imei",content.getImei());
                        // Starting an activity from a Context that is not an Activity throws
                        // without this flag, so it is set on every launch from this adapter.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            });
            holder.tv_admin.setVisibility(View.GONE);
            // The arrow follows the same check as the click, so it appears only when a tap would
            // open AdminChangeActivity.
            if(content.getCurrentisadmin()){
                holder.iv_right.setVisibility(View.VISIBLE);
            }else{
                holder.iv_right.setVisibility(View.GONE);
            }

        }
        // Shows the userlogin drawable until the image loads, then centre-crops it and rounds it
        // with GlideRoundTransform argument 10; dontAnimate turns off the crossfade when the image
        // replaces the placeholder.
        Glide.with(context).load(content.getImage_head())
                .centerCrop()
                .dontAnimate()

                .placeholder(R.drawable.userlogin)
                .transform(new GlideRoundTransform(context, 10))
                .into(holder.image_hean);

    }

    @Override
    public int getItemCount() {
        return activeData.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not search the layout again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image_hean;
        public final TextView tv_name;
        public final TextView tv_phone;
        public final TextView tv_admin;
        public final ImageView iv_right;
        public final RelativeLayout rel_relative;

        public MyViewHolder(View view) {
            super(view);
            image_hean = view.findViewById(R.id.iamge_head);
            tv_name = view.findViewById(R.id.tv_name);
            rel_relative =view.findViewById(R.id.rel_relative);
            tv_phone =view.findViewById(R.id.tv_phone);
            tv_admin =view.findViewById(R.id.tv_admin);
            iv_right =view.findViewById(R.id.iv_right);
        }
    }
}
