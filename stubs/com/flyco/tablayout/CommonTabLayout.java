// Stand-in for FlycoTabLayout 2.1 (com.flyco.tablayout): CommonTabLayout, a horizontal bar of tabs,
// each an icon over a title with a red number badge. A click selects the tab (or reselects it).
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {
    private static final int SELECTED_COLOR = 0xFF1E88E5;
    private static final int UNSELECTED_COLOR = 0xFF888888;

    private final ArrayList<CustomTabEntity> tabs = new ArrayList<>();
    private final ArrayList<ImageView> icons = new ArrayList<>();
    private final ArrayList<TextView> titles = new ArrayList<>();
    private final ArrayList<TextView> badges = new ArrayList<>();
    private OnTabSelectListener listener;
    private int currentTab;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        // An empty list is accepted here and leaves an empty bar, whereas FlycoTabLayout's
        // setTabData throws IllegalStateException for a null or empty list.
        removeAllViews();
        tabs.clear();
        icons.clear();
        titles.clear();
        badges.clear();
        tabs.addAll(tabEntities);
        float dp = getResources().getDisplayMetrics().density;
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            FrameLayout cell = new FrameLayout(getContext());
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(VERTICAL);
            column.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            column.addView(icon, new LayoutParams((int) (24 * dp), (int) (24 * dp)));
            TextView title = new TextView(getContext());
            title.setText(tabs.get(i).getTabTitle());
            title.setTextSize(12);
            column.addView(title, new LayoutParams(-2, -2));
            cell.addView(column, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));

            TextView badge = new TextView(getContext());
            GradientDrawable red = new GradientDrawable();
            red.setColor(Color.RED);
            red.setCornerRadius(9 * dp);
            badge.setBackground(red);
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(10);
            badge.setGravity(Gravity.CENTER);
            badge.setMinWidth((int) (18 * dp));
            badge.setPadding((int) (4 * dp), 0, (int) (4 * dp), 0);
            badge.setTranslationX(16 * dp);
            badge.setVisibility(GONE);
            cell.addView(badge, new FrameLayout.LayoutParams(-2, (int) (18 * dp), Gravity.TOP | Gravity.CENTER_HORIZONTAL));

            cell.setOnClickListener(v -> onTabClick(position));
            addView(cell, new LayoutParams(0, -1, 1));
            icons.add(icon);
            titles.add(title);
            badges.add(badge);
        }
        if (currentTab >= tabs.size()) currentTab = 0;
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /** Shows the given tab as selected; the listener is not called. */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabs();
    }

    public void showMsg(int position, int num) {
        // A position past the last tab throws IndexOutOfBoundsException here, whereas
        // FlycoTabLayout moves it to the last tab; the library also shows a plain dot for a num of
        // 0 or less, where this shows the number.
        TextView badge = badges.get(position);
        badge.setText(String.valueOf(num));
        badge.setVisibility(VISIBLE);
    }

    public void hideMsg(int position) {
        badges.get(position).setVisibility(GONE);
    }

    private void onTabClick(int position) {
        if (position == currentTab) {
            if (listener != null) listener.onTabReselect(position);
            return;
        }
        setCurrentTab(position);
        if (listener != null) listener.onTabSelect(position);
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.size(); i++) {
            boolean selected = i == currentTab;
            CustomTabEntity tab = tabs.get(i);
            icons.get(i).setImageResource(selected ? tab.getTabSelectedIcon() : tab.getTabUnselectedIcon());
            titles.get(i).setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
    }
}
