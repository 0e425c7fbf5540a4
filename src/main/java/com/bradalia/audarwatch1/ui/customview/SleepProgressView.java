package com.bradalia.audarwatch1.ui.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.bradalia.audarwatch1.R;

/**
 * The sleep ring: the same ring as StepProgressView, with a title and "H h M min" in the middle;
 * the arc is the deep-sleep share as an angle.
 */
public class SleepProgressView extends StepProgressView {

    public SleepProgressView(Context context) {
        this(context, null);
    }

    public SleepProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arc.setColor(getResources().getColor(R.color.sleep_progress_start_color));
        middle = "";
    }

    public void runAnimate(String title, String hours, String minutes, int angle) {
        top = title;
        middle = hours + " h " + minutes + " min";
        setProgress(angle);
    }
}
