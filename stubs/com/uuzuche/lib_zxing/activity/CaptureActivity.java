// Stand-in for zxing-library 2.2 (com.uuzuche.lib_zxing): CaptureActivity, the QR scan screen.
// The camera is a device that is not here: this screen shows an empty scan frame, and whoever plays
// the camera hands it the decoded text through handleDecode, which returns it the way callers read
// it (extras "result_type" = 1 and "result_string" = text) and closes the screen.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        int side = (int) (Math.min(ZXingLibrary.screenWidthPx, ZXingLibrary.screenHeightPx) * 0.6f);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke((int) (2 * ZXingLibrary.density), Color.GREEN);
        View box = new View(this);
        box.setBackground(frame);
        root.addView(box, new FrameLayout.LayoutParams(side, side, Gravity.CENTER));
        TextView hint = new TextView(this);
        hint.setText("Place the QR code inside the frame");
        hint.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        lp.bottomMargin = side / 3;
        root.addView(hint, lp);
        setContentView(root);
    }

    /** Called with the decoded text of a scanned code: returns it to the caller and finishes. */
    public void handleDecode(String text) {
        Bundle bundle = new Bundle();
        bundle.putInt("result_type", 1);
        bundle.putString("result_string", text);
        setResult(RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }
}
