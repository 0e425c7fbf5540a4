// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): the slices of a pie chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet dataSet) {
        super(dataSet);
    }

    public PieDataSet getDataSet() {
        return getDataSetByIndex(0);
    }

    public void setValueFormatter(IValueFormatter formatter) {
        getDataSet().setValueFormatter(formatter);
    }

    public void setValueTextColor(int color) {
        getDataSet().setValueTextColor(color);
    }

    /**
     * Does nothing here, whereas MPAndroidChart sets the size on each data set.
     */
    public void setValueTextSize(float size) {
    }
}
