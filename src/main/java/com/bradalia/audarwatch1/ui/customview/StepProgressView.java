/*
 * The constructor sets up four paints. setProgress and updateTextValue store values and
 * invalidate, and onDraw paints from that state on every frame. SleepProgressView reuses the
 * protected paints and the top, middle and bottom strings, recolouring the arc and filling in top.
 */
package com.bradalia.audarwatch1.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top to progress degrees (0..360), with a big number and a
 * line of text under it in the middle (the step count and the share of the target).
 */
public class StepProgressView extends View {

    protected final float density = getResources().getDisplayMetrics().density;
    protected final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint big = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint small = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected String top = "";
    protected String middle = "0";
    protected String bottom = "";
    private int progress;

    public StepProgressView(Context context) {
        this(context, null);
    }

    public StepProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ring and arc share one width of 10 dp, for example 30 px at density 3.
        float width = 10 * density;
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(width);
        ring.setColor(0xFFE0E0E0);
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(width);
        arc.setStrokeCap(Paint.Cap.ROUND);
        arc.setColor(0xFFFFB300);
        big.setColor(Color.BLACK);
        big.setTextSize(26 * density);
        big.setTextAlign(Paint.Align.CENTER);
        small.setColor(Color.GRAY);
        small.setTextSize(13 * density);
        small.setTextAlign(Paint.Align.CENTER);
    }

    public void updateTextValue(int steps, String text) {
        middle = String.valueOf(steps);
        bottom = text;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int degrees) {
        // Clamps to a full circle: -20 becomes 0 and 400 becomes 360.
        progress = Math.max(0, Math.min(360, degrees));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 160 dp square; resolveSize gives way to an exact or smaller size from the
        // parent.
        int size = (int) (160 * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The radius leaves one full stroke width from the edge, so the half of the stroke outside
        // the radius stays visible. For example, at 480 by 480 with a 30 px stroke, r is 210 and
        // the stroke reaches 225 from the centre.
        float r = Math.min(cx, cy) - ring.getStrokeWidth();
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(oval, 0, 360, false, ring);
        // -90 degrees is the top, and a positive sweep goes clockwise, so a progress of 90 ends at
        // the right side.
        if (progress > 0) canvas.drawArc(oval, -90, progress, false, arc);
        // The baseline sits a third of the text size below the centre so the number looks
        // vertically centred. top is drawn one text size above the centre, and bottom is drawn
        // below the number.
        canvas.drawText(middle, cx, cy + big.getTextSize() / 3, big);
        canvas.drawText(top, cx, cy - big.getTextSize(), small);
        canvas.drawText(bottom, cx, cy + big.getTextSize() + small.getTextSize() / 2, small);
    }
}
