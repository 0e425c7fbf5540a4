package com.bradalia.audarwatch1.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradalia.audarwatch1.R;
import com.bradalia.audarwatch1.mvp.model.bean.ActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list under an anchor (months, devices). The layout given to the constructor is a box
 * with a LinearLayout popup_items that receives one row per action; a tap on row i reports
 * (action i, i) and closes the list.
 */
public class RxPopupSingleView extends PopupWindow {

    public interface OnItemOnClickListener {
        void onItemClick(ActionItem item, int position);
    }

    private final Context context;
    private final LinearLayout itemsView;
    private final List<ActionItem> actions = new ArrayList<>();
    private OnItemOnClickListener listener;

    public RxPopupSingleView(Context context, int width, int height, int layoutRes) {
        super(LayoutInflater.from(context).inflate(layoutRes, null), width, height, true);
        this.context = context;
        itemsView = getContentView().findViewById(R.id.popup_items);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void addAction(ActionItem action) {
        actions.add(action);
        final int position = actions.size() - 1;
        TextView row = new TextView(context);
        row.setText(action.getMTitle());
        row.setTextColor(Color.BLACK);
        row.setTextSize(15);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad * 2, pad, pad * 2, pad);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClick(actions.get(position), position);
                dismiss();
            }
        });
        itemsView.addView(row, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setItemOnClickListener(OnItemOnClickListener listener) {
        this.listener = listener;
    }

    /** Shows the list under the anchor, padding pixels below it. */
    public void show(View anchor, int padding) {
        showAsDropDown(anchor, 0, padding);
    }
}
