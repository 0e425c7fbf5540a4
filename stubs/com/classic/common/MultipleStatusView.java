// Stand-in for multiple-status-view 1.x (com.classic.common): a FrameLayout whose child views are
// its content; showLoading() shows a progress indicator over the content, showContent() removes it.
package com.classic.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class MultipleStatusView extends FrameLayout {
    private ProgressBar loadingView;

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoading() {
        if (loadingView == null) {
            loadingView = new ProgressBar(getContext());
            addView(loadingView, new LayoutParams(-2, -2, Gravity.CENTER));
        }
        loadingView.setVisibility(VISIBLE);
        loadingView.bringToFront();
    }

    public void showContent() {
        if (loadingView != null) loadingView.setVisibility(GONE);
    }
}
