/*
 * A focusable PopupWindow inflated from popup_head_portrait, full width and content height. All
 * three buttons share one onClick, which forwards to the listener by view id; the popup itself
 * never dismisses on a button press.
 */
package com.bradalia.audarwatch1.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bradalia.audarwatch1.R;

/**
 * Bottom sheet for the head picture: take a photo, choose from the album, or cancel. The caller
 * decides what each choice does, dismissing included.
 */
public class HeadPortraitPopupWindow extends PopupWindow implements View.OnClickListener {

    public interface OnItemClickListener {
        void onCaremaClicked();

        void onPhotoClicked();

        void onCancelClicked();
    }

    private OnItemClickListener listener;

    public HeadPortraitPopupWindow(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_head_portrait, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // PopupWindow needs a background drawable on older Android versions for outside touches to
        // dismiss it, so a transparent one is set.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = getContentView();
        v.findViewById(R.id.btn_head_camera).setOnClickListener(this);
        v.findViewById(R.id.btn_head_album).setOnClickListener(this);
        v.findViewById(R.id.btn_head_cancel).setOnClickListener(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Before a listener is set, clicks do nothing and the popup stays open.
        if (listener == null) return;
        int id = v.getId();
        if (id == R.id.btn_head_camera) {
            listener.onCaremaClicked();
        } else if (id == R.id.btn_head_album) {
            listener.onPhotoClicked();
        } else {
            listener.onCancelClicked();
        }
    }
}
