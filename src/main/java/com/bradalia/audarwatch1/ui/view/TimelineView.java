/*
 * Fills a padded row with one TextView of fixed width per label. Because of this padding,
 * scrolling to index * itemWidth centres that label. select() clamps the index, highlights the
 * label, scrolls to it, and reports changes. Before layout, the scroll waits in scrollPending
 * until onLayout. When the finger lifts, onTouchEvent schedules the settle runnable, which waits
 * for scrolling to stop and then snaps to the nearest label. startOf counts back from the last
 * label, which stands for today or the current week.
 */
package com.bradalia.audarwatch1.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradalia.audarwatch1.R;
import com.bradalia.audarwatch1.utils.AppUtils;

import java.util.Calendar;
import java.util.List;

/**
 * A horizontal ruler of day or week labels (from DataUtil, oldest first). The selected label sits
 * in the middle; a tap on a label, or a drag that comes to rest, selects another and tells the
 * listener the start of that day (local midnight) or week (Monday 00:00) in epoch milliseconds.
 */
public class TimelineView extends HorizontalScrollView {

    public interface ScrollListener {
        /**
         * Receives the start of the chosen day or week in epoch milliseconds.
         */
        void scrolllistener(long data);
    }

    private final LinearLayout row;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScrollListener listener;
    private int type;
    private int count;
    /**
     * Starts at 1, so the division in settle never divides by zero.
     */
    private int itemWidth = 1;
    /**
     * A value of -1 means no selection, so the first select() counts as a change.
     */
    private int selected = -1;
    private boolean scrollPending;
    private int lastScrollX;

    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            // While a fling is still moving, this runs again every 80 ms and snaps only after two
            // readings agree.
            if (getScrollX() != lastScrollX) {
                lastScrollX = getScrollX();
                postDelayed(this, 80);
                return;
            }
            // Snaps to the nearest label: with itemWidth 120 and scrollX 250, 250 / 120 = 2.08
            // rounds to index 2.
            select(Math.round(getScrollX() / (float) itemWidth), true);
        }
    };

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * type 0 for days, 1 for weeks; visibleCount labels fit in screenWidth. Selects the last label
     * and reports it once, posted to the main thread.
     */
    public void setParameter(int type, List<String> items, int screenWidth, float visibleCount, ScrollListener l) {
        this.type = type;
        this.listener = l;
        this.count = items == null ? 0 : items.size();
        // Example: screenWidth 1080 and visibleCount 7 give 154 px per label and 463 px of padding
        // on each side.
        itemWidth = Math.max(1, (int) (screenWidth / visibleCount));
        int side = (screenWidth - itemWidth) / 2;
        row.removeAllViews();
        // The padding lets the first and last labels reach the centre.
        row.setPadding(side, 0, side, 0);
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tv = new TextView(getContext());
            tv.setText(items.get(i));
            tv.setGravity(Gravity.CENTER);
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            tv.setPadding(0, pad, 0, pad);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index, true);
                }
            });
            row.addView(tv, new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // The reset makes the following select(count - 1) count as a change.
        selected = -1;
        if (count == 0) return;
        // Selects without notifying; the single report is posted instead, so it arrives after this
        // call returns.
        select(count - 1, false);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Reads selected when the post runs, so a selection made in the meantime is the
                // one reported.
                if (listener != null && selected >= 0) listener.scrolllistener(startOf(selected));
            }
        });
    }

    private void select(int index, boolean notify) {
        index = Math.max(0, Math.min(index, count - 1));
        boolean changed = index != selected;
        selected = index;
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView tv = (TextView) row.getChildAt(i);
            boolean on = i == index;
            tv.setTextColor(on ? getResources().getColor(R.color.colorPrimary) : Color.GRAY);
            tv.setBackgroundColor(on ? Color.WHITE : Color.TRANSPARENT);
            tv.setTypeface(null, on ? Typeface.BOLD : Typeface.NORMAL);
            tv.setTextSize(on ? 16 : 13);
        }
        // A width of 0 means the view is not laid out yet, and onLayout does the scroll later.
        if (getWidth() > 0) {
            smoothScrollTo(index * itemWidth, 0);
        } else {
            scrollPending = true;
        }
        // Tapping the selected label again, or settling back on it, sends nothing.
        if (notify && changed && listener != null) listener.scrolllistener(startOf(index));
    }

    /** Local midnight of the day, or Monday 00:00 of the week, that item index stands for. */
    private long startOf(int index) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Counts back from the newest label: with count 30, index 27 is 2 days before today.
        int back = count - 1 - index;
        if (type == 1) {
            // Starts from this week's Monday at 00:00 and moves back whole weeks.
            cal.setTimeInMillis(AppUtils.INSTANCE.getThisWeekMonday(cal.getTimeInMillis()));
            cal.add(Calendar.WEEK_OF_YEAR, -back);
        } else {
            cal.add(Calendar.DAY_OF_MONTH, -back);
        }
        return cal.getTimeInMillis();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (scrollPending && selected >= 0) {
            scrollPending = false;
            // Jumps straight to the label without animation on the first layout.
            scrollTo(selected * itemWidth, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scroll view handles the drag and fling before the settle check is scheduled.
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (count > 0 && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            // The marker -1 makes the first settle check find a change and wait another 80 ms.
            lastScrollX = -1;
            // Drops any earlier check, so only one is pending.
            removeCallbacks(settle);
            postDelayed(settle, 80);
        }
        return handled;
    }
}
