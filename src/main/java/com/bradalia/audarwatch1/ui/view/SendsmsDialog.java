package com.bradalia.audarwatch1.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;

/**
 * The dialog that hosts the swipe captcha; the caller gives it its layout (dialogxml).
 */
public class SendsmsDialog extends Dialog {

    public SendsmsDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Sets the window to the given height in dp, at 90% of the screen's width. */
    public void setDialogHeight(float heightDp) {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        getWindow().setLayout((int) (dm.widthPixels * 0.9f), (int) (heightDp * dm.density));
    }
}
