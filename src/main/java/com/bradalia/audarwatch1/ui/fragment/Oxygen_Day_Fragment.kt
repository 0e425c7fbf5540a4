/*
 * Shows a one-day view of blood-oxygen data as a timeline of day-time labels above a line chart.
 * initView builds the timeline first and then fills the chart with randomly generated sample
 * values. The chart gets white text, a smoothed line, the X axis at the bottom, zoom turned off
 * and no grid lines. This fragment registers itself as the timeline's scroll listener, but the
 * callback is empty, so scrolling leaves the chart unchanged.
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

class Oxygen_Day_Fragment : BaseFragment(),com.bradalia.audarwatch1.ui.view.TimelineView.ScrollListener {


    var daylist :ArrayList<String>? = null

    override fun lazyLoad() {

    }

    override fun getLayoutId(): Int {

        return R.layout.oxygen_day_fragment
    }

    override fun initView() {
        initTimelineViewDate()
        initchardata()
    }


    private fun initchardata() {
        val entries = ArrayList<Entry>()

        // 添加数据
        val count = 24

        // 模拟数据
        for (a in 0 .. count){
            // The inclusive range 0..count gives 25 points, with x from 0 to 24 and each y a
            // random value in [0, 100).
            val number: Float = (Math.random()*100).toFloat()
            entries.add(Entry(a.toFloat(),number))
        }

        val linedataset = LineDataSet(entries,getString(R.string.oxpressure))
        linedataset.valueTextColor = Color.WHITE
        // Draws the line as a smooth curve through the points instead of straight segments.
        linedataset.mode = LineDataSet.Mode.CUBIC_BEZIER
        val characterlinegraph = LineData(linedataset)



        val linechar =   requireView().findViewById<LineChart>(R.id.ox_day_chart)

        var yLAxis = linechar.getAxis(YAxis.AxisDependency.LEFT)
        var yRAxis = linechar.getAxis(YAxis.AxisDependency.RIGHT)
        yLAxis.setTextColor(Color.WHITE)
        yRAxis.setTextColor(Color.WHITE)
        val xAxis = linechar.xAxis
        xAxis.textColor = Color.WHITE
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)

        linechar.data=characterlinegraph
        val description = Description()
        description.text=getString(R.string.oxpressure)
        description.textColor=Color.WHITE
        linechar.description=description
        linechar.setDrawGridBackground(false)

        //禁止缩放
        linechar.isScaleEnabled=false
        // Only the X axis and left axis lose their grid lines here; the right axis keeps its own.
        barremoveine(linechar)
        var legend = linechar.legend
        legend.textColor = Color.WHITE

    }


    //删除背景柱状格
    fun barremoveine(barchar: LineChart){
        // Keeps a line at y = 0 on the left axis even though that axis's grid lines are turned off
        // below.
        barchar.axisLeft.setDrawZeroLine(true)

        //删除网格线
        barchar.xAxis.setDrawGridLines(false)
        barchar.axisLeft.setDrawGridLines(false)
    }


    private fun initTimelineViewDate() {
        daylist= DataUtil.getDayTimeData(activity)
       // Needs an attached activity for both the labels and the display width, and passes this
       // fragment as the listener for the timeline's scroll callbacks.
       requireView().findViewById<TimelineView>(R.id.ox_daytimeline).setParameter(0,daylist,activity!!.windowManager.defaultDisplay.width,5.0f,this)
    }
    /**
     * Called by the timeline when it scrolls; the value is ignored, so the chart data never
     * changes.
     */
    override fun scrolllistener(data: Long) {

    }

    companion object {
        fun getInstance(title: String): Oxygen_Day_Fragment {
            return Oxygen_Day_Fragment()
        }
    }
}
