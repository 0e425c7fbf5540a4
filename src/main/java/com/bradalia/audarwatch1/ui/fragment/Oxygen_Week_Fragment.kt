/*
 * Builds a one-week line chart and a week-mode timeline for the oxygen screen. initView sets up
 * the timeline first, then fills the chart with seven points, one per weekday. The fragment is
 * also the chart's X axis formatter, so each axis label is looked up in x_data, which initchardata
 * fills before setData. Scroll events from the timeline are accepted but do nothing, so the chart
 * keeps the data made in initView.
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
import kotlinx.android.synthetic.main.oxygen_week_fragment.*

class Oxygen_Week_Fragment : BaseFragment(), TimelineView.ScrollListener, IAxisValueFormatter {

    /**
     * 静态工厂方法，返回新的 Fragment 到调用者
     */
    companion object {
        fun getInstance(title: String): Oxygen_Week_Fragment {
            return Oxygen_Week_Fragment()
        }
    }

    // Weekday labels indexed by chart x value; null until initchardata runs, then read by
    // getFormattedValue for every X axis label.
    var x_data: ArrayList<String>? = null
    private lateinit var weeklist: ArrayList<String>
    
    override fun getLayoutId(): Int {
        return R.layout.oxygen_week_fragment
    }

    override fun lazyLoad() {
    }


    override fun initView() {
        initTimelineViewDate()
        initchardata()
    }

    private fun initchardata() {
        x_data = ArrayList<String>()
        val weeks = resources.getStringArray(R.array.weeks)
        val values = java.util.ArrayList<Entry>()
        //生成一周的数据
        for (i in 0..6) {
            // Each point is a random value in [0, 100), placed at x = i so entry i lines up with
            // label weeks[i]; R.array.weeks needs at least seven items or get(i) throws.
            val number: Float = (Math.random() * 100).toFloat()
            values.add(Entry(i.toFloat(), number))
            x_data!!.add(i, weeks.get(i))
        }
        val lineDataSet = LineDataSet(values, getString(R.string.oxpressure))
        lineDataSet.setValueTextColor(Color.WHITE)
        lineDataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
        val data = LineData(lineDataSet)
        val left = ox_week_chart.getAxis(YAxis.AxisDependency.LEFT)
        val right = ox_week_chart.getAxis(YAxis.AxisDependency.RIGHT)
        left.setTextColor((Color.WHITE))
        right.setTextColor((Color.WHITE))
        val xAxis = ox_week_chart.getXAxis()
        xAxis.setTextColor(Color.WHITE)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        ox_week_chart.setData(data)
        // The formatter is this fragment, so the axis shows x_data labels instead of the numbers 0
        // to 6.
        xAxis.setValueFormatter(this)

        val des = Description()
        des.setText(getString(R.string.oxpressure))
        des.setTextColor(Color.WHITE)
        ox_week_chart.setDescription(des)
        ox_week_chart.setDrawGridBackground(false)
        ox_week_chart.setScaleEnabled(false)
        val legend = ox_week_chart.getLegend()
        legend.setTextColor(Color.WHITE)
        barremoveine(ox_week_chart)

    }

    // Keeps the zero line on the left axis but hides grid lines on the X axis and left axis; the
    // right axis grid keeps its default.
    fun barremoveine(barchar: LineChart) {
        barchar.getAxisLeft().setDrawZeroLine(true)  //画出0刻度线
        barchar.getXAxis().setDrawGridLines(false)   //x轴上的纵线
        barchar.getAxisLeft().setDrawGridLines(false)//y轴上的横线 ,要设置false才不显示


    }

    // The chart passes each axis position as a float, and truncation turns it into a list index,
    // e.g. 3.0 gives x_data[3], the fourth weekday label.
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        return x_data!!.get(value.toInt())
    }


    /**
     * 配置 TimeLine
     */
    private fun initTimelineViewDate() {
        // Week entries come from DataUtil; mode 1, the display width and this fragment as scroll
        // listener go to the timeline, so its scroll events reach scrolllistener.
        weeklist = DataUtil.getWeekTimeData(activity)
        //周数据
        timeline.setParameter(1, weeklist, activity!!.getWindowManager().getDefaultDisplay().width, 3f, this)
    }

    // Scrolling the week timeline has no effect on the chart.
    override fun scrolllistener(data: Long) {
    }

}
