// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): the bar chart view; each bar (each part of
// a stacked bar, bottom to top) takes its data set's next colour.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawSets(Canvas canvas) {
        float half = data.getBarWidth() / 2;
        for (IBarDataSet set : data.getDataSets()) {
            int color = 0;
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float base = 0;
                for (float v : e.isStacked() ? e.getYVals() : new float[]{e.getY()}) {
                    paint.setColor(set.getColor(color++));
                    canvas.drawRect(px(e.getX() - half), py(Math.max(base, base + v)),
                            px(e.getX() + half), py(Math.min(base, base + v)), paint);
                    base += v;
                }
            }
        }
    }
}
