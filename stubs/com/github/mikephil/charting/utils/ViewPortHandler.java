// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): the chart's drawing area, here only the
// type passed to IValueFormatter.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
