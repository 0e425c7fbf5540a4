// Stand-in for CZXing 0.x (me.devilsen.czxing): ScanView, the camera scan view. The camera is a
// device that is not here: the view draws the scan frame and its notice text, and whoever plays the
// camera hands it each decoded frame through onFrameDecoded. A result reaches the listener only while
// scanning is started; delivering it pauses scanning until startScan is called again.
package me.devilsen.czxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import me.devilsen.czxing.code.BarcodeFormat;

public class ScanView extends View {
    private final ScanBoxView scanBox = new ScanBoxView(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ScanListener listener;
    private boolean scanning;

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public ScanBoxView getScanBox() {
        return scanBox;
    }

    public void setScanListener(ScanListener listener) {
        this.listener = listener;
    }

    public void startScan() {
        scanning = true;
    }

    /** No camera is here; frames come through onFrameDecoded. */
    public void openCamera() {
    }

    /** No camera is here; frames come through onFrameDecoded. */
    public void closeCamera() {
    }

    /** Called by whoever plays the camera with the text decoded from a frame. */
    public void onFrameDecoded(String text, BarcodeFormat format) {
        if (!scanning || listener == null) return;
        scanning = false;
        listener.onScanSuccess(text, format);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float side = Math.min(getWidth(), getHeight()) * 0.6f;
        float left = (getWidth() - side) / 2, top = (getHeight() - side) / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.GREEN);
        canvas.drawRect(left, top, left + side, top + side, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawText(scanBox.scanNoticeText, getWidth() / 2f, top + side + paint.getTextSize() * 2, paint);
    }
}
