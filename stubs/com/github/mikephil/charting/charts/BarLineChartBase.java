// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): the base of the bar and line charts: x axis,
// left and right y axes and settings. It draws the x axis line and maps values into the view:
// x over the entries' range widened by 0.5 either side, y from the left axis's minimum (else 0 or
// the lowest value) to its maximum (else the highest value).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean scaleEnabled = true;
    private float xMin, xMax, yMin, yMax, pad;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float lo = Float.MAX_VALUE, hi = -Float.MAX_VALUE, top = -Float.MAX_VALUE, bottom = 0;
        for (IDataSet<? extends Entry> set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                lo = Math.min(lo, e.getX());
                hi = Math.max(hi, e.getX());
                top = Math.max(top, e.getY());
                bottom = Math.min(bottom, e.getY());
            }
        }
        if (lo > hi) return;
        xMin = lo - 0.5f;
        xMax = hi + 0.5f;
        yMin = Float.isNaN(axisLeft.getAxisMinimum()) ? bottom : axisLeft.getAxisMinimum();
        yMax = Float.isNaN(axisLeft.getAxisMaximum()) ? top : axisLeft.getAxisMaximum();
        if (yMax <= yMin) yMax = yMin + 1;
        pad = 16 * density;
        paint.setColor(xAxis.getTextColor());
        canvas.drawLine(pad, py(yMin), getWidth() - pad, py(yMin), paint);
        drawSets(canvas);
    }

    protected float px(float x) {
        return pad + (x - xMin) / (xMax - xMin) * (getWidth() - 2 * pad);
    }

    protected float py(float y) {
        return getHeight() - pad - (y - yMin) / (yMax - yMin) * (getHeight() - 2 * pad);
    }

    protected abstract void drawSets(Canvas canvas);
}
