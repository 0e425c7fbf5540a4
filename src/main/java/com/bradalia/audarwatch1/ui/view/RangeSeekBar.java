/*
 * Keeps two whole-number values, low and high, and maps them to and from pixel positions on the
 * track with xOf and valueAt, which are inverses of each other. onTouchEvent picks a thumb on the
 * first touch and moves it on each drag event, while onDraw paints the current pair. Code can
 * place the thumbs with setRange, and a drag can move them; only a drag that changes a value
 * reaches the listener.
 */
package com.bradalia.audarwatch1.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bradalia.audarwatch1.R;

/**
 * A two-thumb slider for a low and a high alarm threshold, in whole units from 0 to 250 (covers
 * heart rate and blood pressure). The track runs from 16dp to the width less 16dp; each thumb
 * shows its value above it. Dragging the thumb nearest the touch reports (low, high).
 */
public class RangeSeekBar extends View {

    /**
     * Receives whole-unit values as floats, low first; setRange never calls it.
     */
    public interface OnRangeChangedListener {
        void onRangeChanged(float min, float max);
    }

    private static final float MIN = 0f, MAX = 250f;

    private final float density = getResources().getDisplayMetrics().density;
    private final float inset = 16 * density;
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumb = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeChangedListener listener;
    /**
     * Touch and setRange both keep MIN <= low <= high <= MAX.
     */
    private float low = MIN, high = MAX;
    /**
     * Chosen once on ACTION_DOWN and kept for the moves of that gesture.
     */
    private boolean draggingLow;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setStrokeWidth(4 * density);
        track.setStrokeCap(Paint.Cap.ROUND);
        label.setColor(Color.DKGRAY);
        label.setTextSize(12 * density);
        label.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /** Puts the thumbs at low and high (clamped to the range, low not above high). */
    public void setRange(int low, int high) {
        // Reversed input is swapped: setRange(120, 60) gives low 60 and high 120.
        this.low = clamp(Math.min(low, high));
        this.high = clamp(Math.max(low, high));
        invalidate();
    }

    private float clamp(float v) {
        return Math.max(MIN, Math.min(MAX, v));
    }

    private float xOf(float value) {
        // Example: width 400 px at density 2 gives inset 32 and a 336 px track, so value 125 lands
        // at 32 + 0.5 * 336 = 200.
        return inset + (value - MIN) / (MAX - MIN) * (getWidth() - 2 * inset);
    }

    private float valueAt(float x) {
        // Rounds to a whole unit and clamps, so a touch inside either inset gives 0 or 250; on the
        // example track, x = 200 gives 125.
        return clamp(Math.round(MIN + (x - inset) / (getWidth() - 2 * inset) * (MAX - MIN)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (200 * density), widthMeasureSpec),
                resolveSize((int) (56 * density), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // At this width the track has no length, and valueAt would divide by zero or by a negative
        // span.
        if (!isEnabled() || getWidth() <= 2 * inset) return false;
        float v = valueAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken, and a tie goes to high: with low 60 and high 120, a
                // touch at 90 moves high.
                draggingLow = Math.abs(v - low) < Math.abs(v - high);
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the thumb jumps to the touch
            case MotionEvent.ACTION_MOVE:
                // When the thumbs overlap, a touch to the left moves low and any other touch moves
                // high, so they can be pulled apart.
                if (low == high) draggingLow = v < low;
                // Each thumb stops at the other, so they can meet but never cross.
                float newLow = draggingLow ? Math.min(v, high) : low;
                float newHigh = draggingLow ? high : Math.max(v, low);
                // Since values are rounded, moving within one unit changes nothing and sends
                // nothing.
                if (newLow != low || newHigh != high) {
                    low = newLow;
                    high = newHigh;
                    invalidate();
                    if (listener != null) listener.onRangeChanged(low, high);
                }
                return true;
            default:
                // Claims UP, CANCEL and other events so the gesture stays with this view.
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Puts the track below the middle to leave room for the value labels above the thumbs.
        float cy = getHeight() * 0.65f;
        float r = 9 * density;
        track.setColor(Color.LTGRAY);
        canvas.drawLine(inset, cy, getWidth() - inset, cy, track);
        track.setColor(getResources().getColor(R.color.colorPrimary));
        // Drawn over the grey full-width line, this coloured span marks the chosen range.
        canvas.drawLine(xOf(low), cy, xOf(high), cy, track);
        for (float value : new float[]{low, high}) {
            float x = xOf(value);
            thumb.setStyle(Paint.Style.FILL);
            thumb.setColor(Color.WHITE);
            canvas.drawCircle(x, cy, r, thumb);
            thumb.setStyle(Paint.Style.STROKE);
            thumb.setStrokeWidth(2 * density);
            thumb.setColor(getResources().getColor(R.color.colorPrimary));
            canvas.drawCircle(x, cy, r, thumb);
            // The label sits 6dp above the top of the thumb.
            canvas.drawText(String.valueOf((int) value), x, cy - r - 6 * density, label);
        }
    }
}
