/*
 * Shows a picture across the whole window on a black background in a dialog with no title.
 * setImage loads the picture through Glide into the single ImageView, and a tap on that view
 * dismisses the dialog.
 */
package com.bradalia.audarwatch1.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows one picture large, fitted to the screen on black; a tap closes it.
 */
public class RxDialogScaleView extends Dialog {

    private final ImageView image;

    public RxDialogScaleView(Context context) {
        super(context);
        // The window feature has to be requested before setContentView is called.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(image);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // Both dimensions are set to match the parent, so FIT_CENTER scales the picture to the
        // full screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** A file, content or web address of the picture. */
    public void setImage(Uri uri) {
        Glide.with(getContext()).load(uri).into(image);
    }
}
