/*
 * A three-state machine driven by onTouchEvent. A down press starts DRAWING unless it lands on a
 * button while MARKED. Moves stretch area, and lifting the finger either turns a large enough area
 * into MARKED, with buttons placed by placeButtons, or resets. onDraw follows the state: nothing
 * in IDLE, the rectangle in DRAWING, and the rectangle with buttons in MARKED.
 */
package com.bradalia.audarwatch1.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bradalia.audarwatch1.R;

/**
 * Overlay on a map where the user drags out a rectangle. When the drag ends, a confirm and a cancel
 * button are drawn under the rectangle (above it when there is no room): confirm reports the
 * rectangle in this view's pixels, cancel clears it. Touching elsewhere starts a new rectangle.
 */
public class MarkSizeView extends View {

    /** A free-hand outline. This view marks rectangles only, so it never reports one. */
    public static class GraphicPath {
    }

    public interface onClickListener {
        void onConfirm(Rect markedArea);

        void onConfirm(GraphicPath path);

        void onCancel();

        void onTouch();
    }

    private static final int IDLE = 0, DRAWING = 1, MARKED = 2;

    private final float density = getResources().getDisplayMetrics().density;
    private final Paint fill = new Paint();
    private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint button = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect area = new Rect();
    private final Rect confirmRect = new Rect();
    private final Rect cancelRect = new Rect();
    private onClickListener listener;
    private int state = IDLE;
    /**
     * The corner where the drag began; area always spans from it to the finger.
     */
    private int startX, startY;
    /**
     * The button a press began on. Its action fires only when the finger lifts inside that same
     * button.
     */
    private Rect pressed;

    public MarkSizeView(Context context) {
        this(context, null);
    }

    public MarkSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 0x33 is 51 of 255, about 20 percent, so the map shows through the fill.
        fill.setColor(0x331E88E5);
        stroke.setColor(getResources().getColor(R.color.colorPrimary));
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(2 * density);
        text.setColor(Color.WHITE);
        text.setTextSize(14 * density);
        text.setTextAlign(Paint.Align.CENTER);
    }

    public void setmOnClickListener(onClickListener listener) {
        this.listener = listener;
    }

    public void reset() {
        state = IDLE;
        area.setEmpty();
        pressed = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false so touches reach the views beneath it.
        if (!isEnabled()) return false;
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Button hit tests count only in MARKED, since confirmRect and cancelRect keep
                // their last positions in the other states.
                if (state == MARKED && (confirmRect.contains(x, y) || cancelRect.contains(x, y))) {
                    pressed = confirmRect.contains(x, y) ? confirmRect : cancelRect;
                    return true;
                }
                pressed = null;
                state = DRAWING;
                startX = x;
                startY = y;
                area.set(x, y, x, y);
                if (listener != null) listener.onTouch();
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == DRAWING) {
                    // min and max keep area ordered for any drag direction: a start of (300, 400)
                    // dragged to (100, 150) gives (100, 150, 300, 400). intersect then clips it to
                    // the view bounds.
                    area.set(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x), Math.max(startY, y));
                    area.intersect(0, 0, getWidth(), getHeight());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressed != null) {
                    // Lifting outside the pressed button does nothing, and the mark stays.
                    boolean inside = pressed.contains(x, y);
                    Rect which = pressed;
                    pressed = null;
                    if (inside && which == confirmRect) {
                        // The listener gets a copy, so it cannot change area. The mark stays shown
                        // until reset().
                        if (listener != null) listener.onConfirm(new Rect(area));
                    } else if (inside) {
                        reset();
                        if (listener != null) listener.onCancel();
                    }
                } else if (state == DRAWING) {
                    // Both sides must reach 20 dp, 60 px at density 3. A plain tap gives an empty
                    // area and resets.
                    if (area.width() >= 20 * density && area.height() >= 20 * density) {
                        state = MARKED;
                        placeButtons();
                    } else {
                        reset();
                    }
                }
                break;
            default:
                break;
        }
        // Redraws after every event so the rectangle follows each move.
        invalidate();
        return true;
    }

    /** Confirm and cancel side by side, right-aligned under the rectangle, kept inside the view. */
    private void placeButtons() {
        int w = (int) (72 * density), h = (int) (36 * density), gap = (int) (8 * density);
        // The right edge is at least two button widths plus the gap, so confirm is not pushed past
        // the left edge, and at most the view width. At density 2 that minimum is 304, so an area
        // ending at x 200 puts confirm at 0 to 144 and cancel at 160 to 304.
        int right = Math.min(Math.max(area.right, 2 * w + gap), getWidth());
        int top = area.bottom + gap;
        // With no room below, the buttons go above the rectangle. If that is also off the top,
        // they go just inside its bottom edge.
        if (top + h > getHeight()) top = area.top - gap - h;
        if (top < 0) top = area.bottom - h - gap;
        cancelRect.set(right - w, top, right, top + h);
        confirmRect.set(right - 2 * w - gap, top, right - w - gap, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == IDLE) return;
        canvas.drawRect(area, fill);
        canvas.drawRect(area, stroke);
        if (state != MARKED) return;
        drawButton(canvas, confirmRect, getResources().getColor(R.color.colorPrimary), R.string.view_confirm);
        drawButton(canvas, cancelRect, Color.GRAY, R.string.cancel);
    }

    private void drawButton(Canvas canvas, Rect r, int color, int label) {
        button.setColor(color);
        canvas.drawRoundRect(r.left, r.top, r.right, r.bottom, 6 * density, 6 * density, button);
        // ascent is negative, so this baseline centres the glyphs vertically in the button.
        float baseline = r.centerY() - (text.descent() + text.ascent()) / 2;
        canvas.drawText(getResources().getString(label), r.centerX(), baseline, text);
    }
}
