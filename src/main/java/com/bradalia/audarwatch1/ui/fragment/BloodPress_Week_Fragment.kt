/*
 * Drives a weekly blood-pressure bar chart from a scrollable timeline of weeks. Each scroll
 * callback sends the selected month over RxBus, records the Monday of that week in seconds, and
 * asks the presenter for readings in that seven-day range. The presenter answers through
 * showbloodpress. It sorts readings into days with getday, averages each day's diastolic and
 * systolic values and passes them to initchardata, which rebuilds the chart. The week start is
 * shared state between the request and the answer, so results are bucketed against the most
 * recently scrolled week.
 */
package com.bradalia.audarwatch1.ui.fragment

import android.graphics.Color
import android.util.Log
import android.webkit.WebView
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseFragment
import com.bradalia.audarwatch1.eventbus.ChangeMonthEvent
import com.bradalia.audarwatch1.eventbus.RxBus
import com.bradalia.audarwatch1.mvp.contract.BloodPressCotract
import com.bradalia.audarwatch1.mvp.model.bean.BloodPressBean
import com.bradalia.audarwatch1.mvp.presenter.BloodPressPresenter
import com.bradalia.audarwatch1.ui.view.TimelineView
import com.bradalia.audarwatch1.utils.AppUtils
import com.bradalia.audarwatch1.utils.DataUtil
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.hazz.kotlinmvp.utils.WatchHistoryUtils

class BloodPress_Week_Fragment : BaseFragment(), TimelineView.ScrollListener, IAxisValueFormatter, BloodPressCotract.BloodPressView {


    val bpPresenter by lazy { BloodPressPresenter() }
    /**
     * Read from WatchHistoryUtils in initView with an empty default; an empty imei stops
     * scrolllistener from issuing any request.
     */
    var token: String = ""
    var imei: String = ""
    private lateinit var weeklist: ArrayList<String>
    var startweekseconds: Long = 0
    /**
     * Weekday labels filled by initchardata; it stays null until the first chart is drawn, yet the
     * x-axis formatter reads it.
     */
    var x_data: ArrayList<String>? = null
    override fun lazyLoad() {

    }

    override fun getLayoutId(): Int {
        return R.layout.bloodpress_week_fragment
    }

    override fun initView() {
        var webview = view!!.findViewById<WebView>(R.id.webview)
        // Renders a string resource as HTML, using empty strings for the base and history URLs.
        webview.loadDataWithBaseURL("", getString(R.string.bpcontent), "text/html", "utf-8", "")

        token = WatchHistoryUtils.get(context!!, "token", "")
        imei = WatchHistoryUtils.get(context!!, "currentdevice", "")

        initTimelineViewDate()
    }

    private fun initTimelineViewDate() {
        weeklist = DataUtil.getWeekTimeData(activity)
        val bp_weektimeline = view!!.findViewById<TimelineView>(R.id.bp_weektimeline)
        // Registers this fragment as the timeline's scroll listener, so scrolllistener receives
        // the timestamps of the selected week.
        bp_weektimeline.setParameter(1, weeklist, activity!!.getWindowManager().getDefaultDisplay().getWidth(), 3f, this)
    }

    override fun scrolllistener(data: Long) {
        // data is in milliseconds and is turned into seconds for formatDateAndTime; the code takes
        // the second dash-separated field of the text before the first semicolon and broadcasts
        // it.
        var currentmonth = AppUtils.formatDateAndTime((data / 1000).toString()).split(";")[0].split("-")[1]
        RxBus.send(ChangeMonthEvent(currentmonth))
        // Stored in seconds. getday compares it with cstime in the same unit.
        startweekseconds = AppUtils.getThisWeekMonday(data) / 1000
        if (imei != "") {
            // query range is one week in seconds
            bpPresenter.getbloodpress(imei, token, startweekseconds.toString(), (startweekseconds + 604800).toString())
        }
    }

    override fun getFormattedValue(value: Float, axis: AxisBase?): String {

        // Axis values are the bar positions 0 to 6 set in initchardata, so value.toInt() picks the
        // weekday label at the same index.
        return x_data!!.get(value.toInt())
    }

    companion object {
        fun getInstance(title: String): BloodPress_Week_Fragment {
            return BloodPress_Week_Fragment()
        }

    }

    /**
     * Reads exactly the first seven elements of each list and of R.array.weeks. Each day becomes
     * one stacked bar with diastolic below systolic, so a day averaging 80 and 120 draws a bar 200
     * high.
     */
    private fun initchardata(dialist: ArrayList<Int>, syslist: ArrayList<Int>) {
        x_data = ArrayList<String>()
        val yVals = java.util.ArrayList<BarEntry>()
        val weeks = resources.getStringArray(R.array.weeks)
        for (i in 0..6) {
            x_data!!.add(i, weeks[i])
            val dia = dialist.get(i).toFloat()
            val sys = syslist.get(i).toFloat()
            yVals.add(BarEntry(i.toFloat(), floatArrayOf(dia, sys)))
        }

        val barDataSet = BarDataSet(yVals, getString(R.string.bptotal))
        barDataSet.setStackLabels(resources.getStringArray(R.array.bps))
        // The two colours apply in order to the two stack segments, diastolic first and systolic
        // second.
        barDataSet.setColors(*intArrayOf(resources.getColor(R.color.color_orange), resources.getColor(R.color.sleep_progress_start_color)))
        barDataSet.setValueTextColor(Color.WHITE)
        val data = BarData(barDataSet)
        val yLeftAxis = view!!.findViewById<BarChart>(R.id.bloodp_week_barchart).getAxis(YAxis.AxisDependency.LEFT)
        val yRightAxis = view!!.findViewById<BarChart>(R.id.bloodp_week_barchart).getAxis(YAxis.AxisDependency.RIGHT)
        yLeftAxis.textColor = Color.WHITE
        yRightAxis.textColor = Color.WHITE
        // Both axes start at zero, so days with no readings appear as empty slots at the baseline.
        yLeftAxis.axisMinimum = 0.0f
        yRightAxis.axisMinimum = 0.0f
        val xAxis = view!!.findViewById<BarChart>(R.id.bloodp_week_barchart).getXAxis()
        // Routes x-axis labels through this fragment's getFormattedValue.
        xAxis.setValueFormatter(this)
        xAxis.textColor = Color.WHITE
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        view!!.findViewById<BarChart>(R.id.bloodp_week_barchart).setData(data)
        val desc = Description()
        desc.text = getString(R.string.hourbp)
        desc.textColor = Color.WHITE
        view!!.findViewById<BarChart>(R.id.bloodp_week_barchart).setDescription(desc)
        view!!.findViewById<BarChart>(R.id.bloodp_week_barchart).setDrawGridBackground(false)

        view!!.findViewById<BarChart>(R.id.bloodp_week_barchart).setScaleEnabled(false)
        val legend = view!!.findViewById<BarChart>(R.id.bloodp_week_barchart).getLegend()
        legend.textColor = Color.WHITE

        view!!.findViewById<BarChart>(R.id.bloodp_week_barchart).postInvalidate()
        view!!.findViewById<BarChart>(R.id.bloodp_week_barchart).notifyDataSetChanged()


    }

    override fun showLoading() {
    }

    override fun showbloodpress(bpbean: BloodPressBean) {
        Log.i("benzhouy de xueya", bpbean.toString())

        // Per-day running sums and counts, where index 0 is the first day of the requested week.
        var bloodpdia = Array(7) { 0 }
        var bloodpsys = Array(7) { 0 }
        var bloodpcount = Array(7) { 0 }
        var dialist = arrayListOf<Int>()
        var syslist = arrayListOf<Int>()

        // Prefilled with seven zeros, so days without readings plot as zero and initchardata can
        // index 0 to 6.
        for (i in 0..6) {
            dialist.add(0)
            syslist.add(0)
        }

        if (bpbean.status == "1") {
            for (info in bpbean.info) {
                var day = getday(startweekseconds, info.cstime.toLong())
                Log.i("benzhouy de xueya111", day.toString())
                // getday returns 0 for readings at or after the end of the seventh day, and those
                // readings are skipped.
                if (day < 1 || day > 7) {
                    continue
                }
                // Blank or non-numeric readings are dropped rather than counted in the day's
                // average.
                if (info.diastolic_pressure == "" || info.systolic_pressure == "") {
                    continue
                }
                val dia = info.diastolic_pressure.toIntOrNull()
                val sys = info.systolic_pressure.toIntOrNull()
                if (dia == null || sys == null) {
                    continue
                }
                bloodpdia[day - 1] = bloodpdia[day - 1] + dia
                bloodpsys[day - 1] = bloodpsys[day - 1] + sys
                bloodpcount[day - 1] = bloodpcount[day - 1] + 1

            }
            for (i in 0..6) {
                if (bloodpcount[i] != 0) {
                    // Integer division truncates, so readings of 80 and 85 on one day give 165 / 2
                    // = 82.
                    dialist[i] = bloodpdia[i] / bloodpcount[i]
                    syslist[i] = bloodpsys[i] / bloodpcount[i]
                }
            }
            initchardata(dialist, syslist)

        } else if (bpbean.status == "-2") {
            initchardata(dialist, syslist)
        }

    }

    override fun showError(errorMsg: String, errorCode: Int) {
    }

    override fun dismissLoading() {
    }

    // 1-based day of the week for cstime, 0 if it lies past the seventh day
    fun getday(starttime: Long, cstime: Long): Int {
        // Walks the day boundaries in order. For example, with cstime = start + 90000, i = 1 gives
        // a boundary of start + 86400, which is not greater, so the loop goes on. i = 2 gives
        // start + 172800, so it returns 2. Any cstime before starttime returns 1.
        for (i in 1..7) {
            if (cstime < starttime + (24 * 60 * 60 * i)) {
                return i
            }
        }
        return 0
    }

    /**
     * Runs at construction and first touches the lazy presenter, so the view is attached before
     * any lifecycle callback can request data.
     */
    init {
        bpPresenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here means responses that arrive after destruction no longer reach this
        // fragment.
        bpPresenter.detachView()
    }
}
