/*
 * Extends the library's DocumentView so that every constructor runs one shared setup, which turns
 * on hyphenation using the shared SqueezeHyphenator instance. On each press-state change it
 * switches the text color between black and white, toggles the disallow-intercept-touch setting,
 * and requests a redraw.
 */
package com.bradalia.audarwatch1.ui.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.bluejamesbond.text.DocumentView;
import com.bluejamesbond.text.hyphen.SqueezeHyphenator;

public class PressableDocumentView extends DocumentView {

    public PressableDocumentView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initPressableDocumentView();
    }

    public PressableDocumentView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initPressableDocumentView();
    }

    public PressableDocumentView(final Context context) {
        super(context);
        initPressableDocumentView();
    }

    public PressableDocumentView(final Context context, final int documentResId) {
        super(context, documentResId);
        initPressableDocumentView();
    }

    public PressableDocumentView(final Context context, final AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPressableDocumentView();
    }

    /**
     * Called last in each of the five constructors, after the superclass constructor has returned,
     * so the layout params it changes already belong to this view.
     */
    private void initPressableDocumentView() {
        getDocumentLayoutParams().setHyphenator(SqueezeHyphenator.getInstance());
        getDocumentLayoutParams().setHyphenated(true);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        // Pressed shows opaque black text and released shows opaque white.
        if (pressed) {
            getDocumentLayoutParams().setTextColor(Color.BLACK);
            // The pressed branch sets this flag and the released branch clears it, so it is only
            // set while the view is pressed.
            setDisallowInterceptTouch(true);
        } else {
            getDocumentLayoutParams().setTextColor(Color.WHITE);
            setDisallowInterceptTouch(false);
        }
        // Runs in both branches so the view is drawn again with the text color just chosen.
        invalidate();
    }

}
