/*
 * Draws a week view of tiredness: a seven-point line chart whose x-axis shows weekday names, above
 * a scrollable timeline of week labels. initchardata fills x_data with one label per point. The
 * fragment is set as the axis value formatter and turns each x position back into that label, so
 * x_data must be filled before the chart draws. As in the day view, initView sets up the timeline
 * before the chart, both steps need the inflated view, and the plotted values are random.
 */
package com.bradalia.audarwatch1.ui.fragment

import android.graphics.Color
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseFragment
import com.bradalia.audarwatch1.ui.view.TimelineView
import com.bradalia.audarwatch1.utils.DataUtil
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter

/***
 * 疲劳周
 */
class Tired_Week_Fragment: BaseFragment(),TimelineView.ScrollListener, IAxisValueFormatter {

    companion object {
        /**
         * The title is ignored, and each call makes a new fragment.
         */
        fun getInstance(title: String): Tired_Week_Fragment {
            return Tired_Week_Fragment()
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.tired_week_fragment
    }


    override fun lazyLoad() {


    }

    private var weeklist: ArrayList<String>? = null
    override fun initView() {
        initTimelineViewDate()
        initchardata()
    }

    var x_data:ArrayList<String>? = null
    private fun initchardata() {
        x_data = ArrayList<String>()
        val weeks = resources.getStringArray(R.array.weeks)
        val lineEntries = ArrayList<Entry>()
        // There are seven points, with x from 0 to 6 and y in [0, 100), and R.array.weeks needs at
        // least seven entries or weeks[i] throws.
        for (i in 0..6) {
            lineEntries.add(
                Entry(
                    i.toFloat(),
                    (Math.random() * 100).toFloat()
                )
            )//上下浮动
            // Inserting at index i into a list that already holds i items appends to it, so
            // x_data[i] is the label for x = i.
            x_data!!.add(i,weeks[i])
        }
        val lineDataSet = LineDataSet(lineEntries, getString(R.string.tired))
        lineDataSet.setValueTextColor(Color.WHITE)//value颜色
        lineDataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
        val lineData = LineData(lineDataSet)

        val leftAxis = requireView().findViewById<LineChart>(R.id.tired_week_lin_chart).getAxis(YAxis.AxisDependency.LEFT)
        val rightAxis =
            requireView().findViewById<LineChart>(R.id.tired_week_lin_chart).getAxis(YAxis.AxisDependency.RIGHT)
        leftAxis.textColor = Color.WHITE
        rightAxis.textColor = Color.WHITE
        val xAxis = requireView().findViewById<LineChart>(R.id.tired_week_lin_chart).xAxis
        xAxis.setTextColor(Color.WHITE)
        xAxis.position = XAxis.XAxisPosition.BOTTOM

        requireView().findViewById<LineChart>(R.id.tired_week_lin_chart).data = lineData
        //X轴数据转换
        xAxis.valueFormatter = this

        //折线图下方的描述
        val description = Description()
        description.text = getString(R.string.tired)
        description.setTextColor(Color.WHITE)
        requireView().findViewById<LineChart>(R.id.tired_week_lin_chart).description = description
        requireView().findViewById<LineChart>(R.id.tired_week_lin_chart).setDrawGridBackground(false)
        requireView().findViewById<LineChart>(R.id.tired_week_lin_chart).setScaleEnabled(false)//关闭缩放

        requireView().findViewById<LineChart>(R.id.tired_week_lin_chart).legend.textColor = Color.WHITE
        barremoveine(requireView().findViewById<LineChart>(R.id.tired_week_lin_chart))

    }
    /**
     * 去掉表格
     */
    fun barremoveine(barchar: LineChart) {

        barchar.axisLeft.setDrawZeroLine(true)
        barchar.xAxis.setDrawGridLines(false)
        barchar.axisLeft.setDrawGridLines(false)
    }
    /**
     * The axis value is truncated to a list index, so 3.0 and 3.7 both show x_data[3], and a value
     * outside 0 to 6 has no label and makes the lookup throw.
     */
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        return x_data!![value.toInt()]
    }

    private fun initTimelineViewDate() {
        weeklist = DataUtil.getWeekTimeData(activity)

        // Passes 1 and 3f where the day view passes 0 and 5f, along with the week labels, the
        // display width and this fragment as ScrollListener, and activity!! throws if the fragment
        // is detached.
        requireView().findViewById<TimelineView>(R.id.timeline).setParameter(
            1,
            weeklist,activity!!.getWindowManager().getDefaultDisplay().width, 3f,this)
    }
    override fun scrolllistener(data: Long) {
    }
}
