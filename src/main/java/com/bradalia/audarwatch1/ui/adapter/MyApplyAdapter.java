/*
 * Binds a list of ApplyItem records into rows of R.layout.applyitem, one row per entry, showing
 * name, IMEI, phone, a state label and a rounded avatar loaded through Glide. The list is shared
 * by reference: the constructor and setActiveData store the caller's list, and getActiveData hands
 * that same list back, so changes made on either side appear after the next notify. Every row ends
 * up read-only, with its state text shown and its arrow hidden.
 */
package com.bradalia.audarwatch1.ui.adapter;

import android.content.Context;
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
import com.bradalia.audarwatch1.ui.view.GlideRoundTransform;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MyApplyAdapter extends RecyclerView.Adapter<MyApplyAdapter.MyViewHolder> {
    private Context context;
    /**
     * Returns the field itself, the live list the adapter draws from.
     */
    public ArrayList<ApplyItem> getActiveData() {
        return activeData;
    }

    /**
     * Replaces the list and redraws every row; the new list must be non-null because getItemCount
     * calls size() on it.
     */
    public void setActiveData(ArrayList<ApplyItem> activeData) {
        this.activeData = activeData;
        notifyDataSetChanged();
    }

    public ArrayList<ApplyItem> activeData;



    public MyApplyAdapter(Context context, ArrayList<ApplyItem> activeData) {
        this.context = context;
        this.activeData = activeData;
    }



    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.applyitem, null);
        return new MyViewHolder(inflate);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ApplyItem applyItem = activeData.get(position);
        //定义字体显示行
        holder.tv_name.setText(applyItem.getUsername());
        holder.tv_imei.setText(applyItem.getImei());
        holder.tv_phone.setText(applyItem.getPhone());
        //判断是否已处理
        if (applyItem.getBindstate() == 0) {
            holder.tv_state.setVisibility(View.VISIBLE);
            holder.iv_right.setVisibility(View.INVISIBLE);
            holder.tv_state.setText(context.getString(R.string.hasagreeed));
            holder.rel_relative.setEnabled(false);
        }else if (applyItem.getBindstate() == 1) {
            holder.tv_state.setVisibility(View.VISIBLE);
            holder.iv_right.setVisibility(View.INVISIBLE);
            holder.tv_state.setText(context.getString(R.string.hasagreed));
            holder.rel_relative.setEnabled(false);
        } else {
            holder.tv_state.setVisibility(View.VISIBLE);
            holder.iv_right.setVisibility(View.INVISIBLE);
            holder.tv_state.setText(context.getString(R.string.hasrefused));
            holder.rel_relative.setEnabled(false);
        }
        //渲染头像
        Glide.with(context).load(applyItem.getImage_head())
                .centerCrop().dontAnimate()
                .placeholder(R.drawable.user12).transform(new GlideRoundTransform(context,10))
                .into(holder.image_hean);
    }

    @Override
    public int getItemCount() {
        return activeData.size();
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public final ImageView iv_right;
        public final ImageView image_hean;
        public final TextView tv_name;
        public final TextView tv_phone;
        public final TextView tv_state;
        public final TextView tv_imei;
        public final RelativeLayout rel_relative;

        /**
         * Looks up each child once per holder so that binds do not search the view tree again;
         * image_hean is the view with id iamge_head.
         */
        public MyViewHolder(View inflate) {
            super(inflate);
            iv_right = inflate.findViewById(R.id.iv_right);
            image_hean = inflate.findViewById(R.id.iamge_head);
            tv_name = inflate.findViewById(R.id.tv_name);
            tv_phone = inflate.findViewById(R.id.tv_phone);
            tv_state = inflate.findViewById(R.id.tv_state);
            tv_imei = inflate.findViewById(R.id.tv_imei);
            rel_relative = inflate.findViewById(R.id.rel_relative);
        }
    }
}
