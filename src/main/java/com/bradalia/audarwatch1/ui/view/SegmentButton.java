/*
 * A two-option toggle: a layout supplies a left and a right text view, and a tap on either goes
 * through onClick to setSelected. setSelected recolours both views, marks one as selected, tells
 * the listener only when the choice really changes, and then stores the new state. isSelected is
 * overridden to report whether the left option is chosen.
 */
package com.bradalia.audarwatch1.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradalia.audarwatch1.R;

public final class SegmentButton extends LinearLayout implements View.OnClickListener {

    private TextView tvLeft; // 左边按钮
    private TextView tvRight; // 右边按钮
    /**
     * True when the left option is chosen; it stays false after construction.
     */
    private boolean isLeftSelected; // 是否选中左边按钮
    private OnSelectedChangeListener onSelectedChangeListener;

    public void setOnSelectedChangeListener(OnSelectedChangeListener onSelectedChangeListener) {
        this.onSelectedChangeListener = onSelectedChangeListener;
    }

    public SegmentButton(Context context) {
        this(context, null);
    }

    public SegmentButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_segment_button, this);
        tvLeft = findViewById(R.id.tv_left);
        tvRight = findViewById(R.id.tv_right);
        // The first two SegmentButton attributes are read by position as the left and right
        // labels; an attribute that is not set gives null text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SegmentButton);
        String textLeft = typedArray.getString(0);
        String textRight = typedArray.getString(1);
        typedArray.recycle();
        tvLeft.setText(textLeft);
        tvRight.setText(textRight);
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        // Applies the right-selected colours at start; isLeftSelected is already false, so no
        // listener call happens here.
        setSelected(false);
    }

    @Override
    public boolean isSelected() {
        return isLeftSelected;
    }

    @Override
    public void setSelected(boolean isLeftSelected) {
        if(isLeftSelected) {
            tvLeft.setTextColor(getResources().getColor(R.color.color_item_title));
            tvRight.setTextColor(getResources().getColor(R.color.white_f2));
            tvLeft.setSelected(true);
            tvRight.setSelected(false);
            // isSelected() still returns the old state here, so the listener fires on a change
            // from right to left but not from left to left.
            if(!isSelected()) {
                if (onSelectedChangeListener != null) {
                    onSelectedChangeListener.onSelectedChange(isLeftSelected);
                }
            }
        } else {
            tvLeft.setTextColor(getResources().getColor(R.color.white_f2));
            tvRight.setTextColor(getResources().getColor(R.color.color_item_title));
            tvRight.setSelected(true);
            tvLeft.setSelected(false);
            if(isSelected()) {
                if (onSelectedChangeListener != null) {
                    onSelectedChangeListener.onSelectedChange(isLeftSelected);
                }
            }
        }
        // Must stay after the checks above; storing the state earlier would stop every
        // notification.
        this.isLeftSelected = isLeftSelected;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored.
        if(v.getId() == R.id.tv_left) {
            setSelected(true);
        } else if(v.getId() == R.id.tv_right){
            setSelected(false);
        }
    }

    public interface OnSelectedChangeListener {
        void onSelectedChange(boolean isLeftSelected);
    }
}
