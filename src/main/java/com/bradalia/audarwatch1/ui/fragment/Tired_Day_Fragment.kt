/*
 * Draws a day view of tiredness: a line chart of 25 hourly points above a scrollable timeline of
 * day labels. initView fills the timeline first and then builds the chart. Both steps read the
 * fragment's inflated view through requireView, so they only work once the layout from getLayoutId
 * exists. The chart values come from Math.random, and the timeline reports scrolls back to this
 * fragment as its listener.
 */
package com.bradalia.audarwatch1.ui.fragment

import android.graphics.Color
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseFragment
import com.bradalia.audarwatch1.ui.view.TimelineView
import com.bradalia.audarwatch1.utils.DataUtil
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

/**
 * 疲劳日
 */
class Tired_Day_Fragment:BaseFragment(),TimelineView.ScrollListener {

    companion object {
        /**
         * The title argument is not used; each call returns a new fragment with no arguments set.
         */
        fun getInstance(title: String): Tired_Day_Fragment {
            return Tired_Day_Fragment()
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.tired_day_fragment
    }


    override fun lazyLoad() {


    }

    var daylist :ArrayList<String>? = null
    override fun initView() {
        initTimelineViewDate()
        initchardata()
    }


    private fun initchardata() {
        val lineEntries = ArrayList<Entry>()
        // The range 0..24 is inclusive, so it gives 25 points with x from 0 to 24 and each y in
        // the range [0, 100).
        for (i in 0..24) {
            lineEntries.add(
                Entry(
                    i.toFloat(),
                    (Math.random() * 100).toFloat()
                )
            )//上下浮动
        }
        val lineDataSet = LineDataSet(lineEntries, getString(R.string.tired))
        lineDataSet.setValueTextColor(Color.WHITE)//value颜色
        lineDataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
        val lineData = LineData(lineDataSet)

        val leftAxis = requireView().findViewById<LineChart>(R.id.tired_day_chart).getAxis(YAxis.AxisDependency.LEFT)
        val rightAxis =
            requireView().findViewById<LineChart>(R.id.tired_day_chart).getAxis(YAxis.AxisDependency.RIGHT)
        leftAxis.textColor = Color.WHITE
        rightAxis.textColor = Color.WHITE
        val xAxis = requireView().findViewById<LineChart>(R.id.tired_day_chart).xAxis
        xAxis.setTextColor(Color.WHITE)
        xAxis.position = XAxis.XAxisPosition.BOTTOM

        // The data is set before the description, grid and scale settings, and every findViewById
        // call here returns the same chart, looked up again each time.
        requireView().findViewById<LineChart>(R.id.tired_day_chart).data =
            lineData

        //折线图下方的描述
        val description = Description()
        description.text = getString(R.string.tired)
        description.setTextColor(Color.WHITE)
        requireView().findViewById<LineChart>(R.id.tired_day_chart).description = description
        requireView().findViewById<LineChart>(R.id.tired_day_chart).setDrawGridBackground(false)
        requireView().findViewById<LineChart>(R.id.tired_day_chart).setScaleEnabled(false)//关闭缩放

        requireView().findViewById<LineChart>(R.id.tired_day_chart).legend.textColor = Color.WHITE
        barremoveine(requireView().findViewById<LineChart>(R.id.tired_day_chart))

    }
    /**
     * 去掉表格
     */
    fun barremoveine(barchar: LineChart) {

        // Only the left axis gets a zero line and loses its grid lines, and the right axis keeps
        // its default grid lines.
        barchar.axisLeft.setDrawZeroLine(true)
        barchar.xAxis.setDrawGridLines(false)
        barchar.axisLeft.setDrawGridLines(false)
    }

    private fun initTimelineViewDate() {
        daylist = DataUtil.getDayTimeData(activity)

        // The timeline receives the day labels, the display width and this fragment as
        // ScrollListener, and activity!! throws if the fragment is not attached.
        requireView().findViewById<TimelineView>(R.id.tired_daytimeline).setParameter(
            0, daylist,
            activity!!.getWindowManager().getDefaultDisplay().width, 5f, this
        )
    }
    override fun scrolllistener(data: Long) {

    }
}
