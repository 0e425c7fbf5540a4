package com.bradalia.audarwatch1.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Random;

/**
 * Slide-to-fit puzzle over the image set with setImageDrawable. createCaptcha() cuts a square piece
 * at a random place: the place shows as a dark gap and the piece starts at the left edge.
 * setCurrentSwipeValue(px) moves the piece to the right; matchCaptcha() compares its offset with
 * the gap's. The puzzle is kept as fractions of the view, so it holds before and after layout.
 */
public class RxSwipeCaptcha extends ImageView {

    public interface OnCaptchaMatchCallback {
        void matchSuccess(RxSwipeCaptcha rxSwipeCaptcha);

        void matchFailed(RxSwipeCaptcha rxSwipeCaptcha);
    }

    private static final int FALLBACK_WIDTH = 300;
    private static final int FALLBACK_HEIGHT = 150;

    private final Random random = new Random();
    private final Paint gapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCaptchaMatchCallback callback;
    private boolean created;
    private float gapFx;
    private float gapFy;
    private int swipe;

    public RxSwipeCaptcha(Context context) {
        this(context, null);
    }

    public RxSwipeCaptcha(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
        gapPaint.setColor(0xAA000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOnCaptchaMatchCallback(OnCaptchaMatchCallback callback) {
        this.callback = callback;
    }

    public void createCaptcha() {
        gapFx = 0.3f + random.nextFloat() * 0.65f;
        gapFy = 0.1f + random.nextFloat() * 0.8f;
        swipe = 0;
        created = true;
        invalidate();
    }

    public void setCurrentSwipeValue(int value) {
        swipe = Math.max(0, Math.min(value, getMaxSwipeValue()));
        invalidate();
    }

    public int getMaxSwipeValue() {
        return areaWidth() - pieceSize();
    }

    public void matchCaptcha() {
        if (callback == null || !created) return;
        int tolerance = Math.max(3, Math.round(3 * getResources().getDisplayMetrics().density));
        if (Math.abs(swipe - gapX()) <= tolerance) {
            swipe = gapX();
            invalidate();
            callback.matchSuccess(this);
        } else {
            callback.matchFailed(this);
        }
    }

    public void resetCaptcha() {
        swipe = 0;
        invalidate();
    }

    /** The view's width, else the drawable's, else a fixed size (the dialog may not be laid out yet). */
    private int areaWidth() {
        if (getWidth() > 0) return getWidth();
        Drawable d = getDrawable();
        return d != null && d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : FALLBACK_WIDTH;
    }

    private int areaHeight() {
        if (getHeight() > 0) return getHeight();
        Drawable d = getDrawable();
        return d != null && d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : FALLBACK_HEIGHT;
    }

    private int pieceSize() {
        return Math.max(1, Math.min(areaWidth(), areaHeight()) / 3);
    }

    private int gapX() {
        return Math.round(gapFx * getMaxSwipeValue());
    }

    private int gapY() {
        return Math.round(gapFy * (areaHeight() - pieceSize()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable d = getDrawable();
        if (!created || d == null) return;
        int size = pieceSize();
        int gx = gapX();
        int gy = gapY();
        canvas.drawRect(gx, gy, gx + size, gy + size, gapPaint);
        // The piece is the image under the gap, drawn shifted to the swipe offset.
        canvas.save();
        canvas.translate(swipe - gx, 0);
        canvas.clipRect(gx, gy, gx + size, gy + size);
        d.draw(canvas);
        canvas.restore();
        canvas.drawRect(swipe, gy, swipe + size, gy + size, borderPaint);
    }
}
