/*
 * Binds each active_content of the list to one grid_item view through Holder, which looks up its
 * three views once so that binding only sets them. The list is kept by reference, not copied.
 * Changes the owner makes to it appear after the adapter is notified.
 */
package com.bradalia.audarwatch1.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradalia.audarwatch1.R;
import com.bradalia.audarwatch1.mvp.model.bean.active_content;

import java.util.ArrayList;

/**
 * The 2-column grid of Moment_Fragment. A type-4 tile shows its content array joined
 * ("7 h 30 min"); any other shows icon, value and unit.
 */
public class GridAdapter extends RecyclerView.Adapter<GridAdapter.Holder> {

    private final Context context;
    private final ArrayList<active_content> items;

    public GridAdapter(Context context, ArrayList<active_content> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        active_content item = items.get(position);
        holder.icon.setImageResource(item.getIconId());
        // A recycled holder may still show an earlier item's unit, so type 4 blanks the unit view.
        // For example, the array {"8", "h", "5", "min"} shows as 8 h 5 min.
        if (item.getType() == 4) {
            holder.content.setText(TextUtils.join(" ", item.getContentArray()));
            holder.unit.setText("");
        } else {
            holder.content.setText(item.getContent());
            holder.unit.setText(item.getUnit());
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty grid instead of throwing.
        return items == null ? 0 : items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView content;
        final TextView unit;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_grid_icon);
            content = view.findViewById(R.id.tv_grid_content);
            unit = view.findViewById(R.id.tv_grid_unit);
        }
    }
}
