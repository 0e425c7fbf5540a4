// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): the bar series of a bar chart, the bar
// width (in x units) and the grouping of several series side by side.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {
    private float barWidth = 0.85f;

    public BarData(IBarDataSet... dataSets) {
        super(dataSets);
    }

    public BarData(List<IBarDataSet> dataSets) {
        super(dataSets);
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    /**
     * Places the i-th bars of all series next to each other: group i spans
     * [fromX + i * groupWidth, fromX + (i + 1) * groupWidth), groupWidth being
     * (barWidth + barSpace) * series + groupSpace, with groupSpace / 2 at either end and
     * barSpace / 2 either side of each bar. Moves each entry's x to its bar's centre.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int groups = 0;
        for (IBarDataSet set : getDataSets()) groups = Math.max(groups, set.getEntryCount());
        float groupWidth = (barWidth + barSpace) * getDataSetCount() + groupSpace;
        for (int i = 0; i < groups; i++) {
            float x = fromX + i * groupWidth + groupSpace / 2 + barSpace / 2 + barWidth / 2;
            for (IBarDataSet set : getDataSets()) {
                if (i < set.getEntryCount()) set.getEntryForIndex(i).setX(x);
                x += barWidth + barSpace;
            }
        }
    }
}
