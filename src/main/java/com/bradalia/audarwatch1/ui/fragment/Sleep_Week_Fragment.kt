/*
 * Shows one week of sleep: a timeline picks the week, and each scroll turns the chosen time into
 * that week's Monday in seconds, posts a month string over RxBus and asks SleepPresenter for
 * records from that Monday to seven days later. The presenter answers through showsleep, which
 * spreads the records over seven day slots with getday. It then hands them to initchardata for
 * grouped deep and shallow bars and to initotherdata for the deep percentage, the averages and the
 * progress ring. The x-axis labels come from x_data, which getBarData fills, so labels exist only
 * once bar data has been built.
 */
package com.bradalia.audarwatch1.ui.fragment

import android.graphics.Color
import android.util.Log

import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseFragment
import com.bradalia.audarwatch1.eventbus.ChangeMonthEvent
import com.bradalia.audarwatch1.eventbus.RxBus
import com.bradalia.audarwatch1.mvp.contract.SleepCotract
import com.bradalia.audarwatch1.mvp.model.bean.SleepBean
import com.bradalia.audarwatch1.mvp.model.bean.parser.SleepInfo
import com.bradalia.audarwatch1.mvp.presenter.SleepPresenter
import com.bradalia.audarwatch1.ui.view.TimelineView
import com.bradalia.audarwatch1.utils.AppUtils
import com.bradalia.audarwatch1.utils.DataUtil
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.hazz.kotlinmvp.utils.WatchHistoryUtils
import kotlinx.android.synthetic.main.sleep_week_fragment.*

class Sleep_Week_Fragment : BaseFragment(), TimelineView.ScrollListener, IAxisValueFormatter, SleepCotract.SleepView {

    override fun getLayoutId(): Int = R.layout.sleep_week_fragment

    override fun initView() {

        // Renders an HTML string resource inline; the empty base URL and history URL mean no page
        // is loaded from elsewhere.
        webview.loadDataWithBaseURL("", getString(R.string.sleepcontent), "text/html", "utf-8", "")


        // Token and device id default to an empty string when nothing is stored; an empty device
        // id later stops scrolllistener from requesting data.
        token = WatchHistoryUtils.get(context!!, "token", "")
        imei = WatchHistoryUtils.get(context!!, "currentdevice", "")

        initTimelineViewDate()

        // Starts the ring with placeholder dashes and zero sweep until a week's data arrives.
        sleep_progress.runAnimate(getString(R.string.weekave), "--", "--", 0)
    }

    override fun lazyLoad() {

    }

    private fun initchardata(deepsleep: ArrayList<Float>, shallowsleep: ArrayList<Float>, isnodata: Boolean) {
        if (isnodata) {
            // Clearing the data makes the chart draw the no-data text instead of stale bars from
            // an earlier week.
            sleep_week_chart.setNoDataText(getString(R.string.nosleepdata))
            sleep_week_chart.setData(null)
            sleep_week_chart.postInvalidate()
            sleep_week_chart.notifyDataSetChanged()
        } else {
            val barData: BarData = getBarData(deepsleep, shallowsleep)
            // Each bar is 0.25 wide. groupBars spaces groups by groupSpace plus two times barWidth
            // plus barSpace, here 0.5 + 2 × 0.25 = 1.0. Starting at -0.5, the pair for day i fills
            // -0.5+i to 0.5+i, so it sits centred on the integer x that getFormattedValue turns
            // into a weekday name.
            barData.barWidth = 1f / 8 * 2//设置自定义条形宽度
            barData.groupBars(-0.5f, 0.5f, 0f)
            sleep_week_chart.setData(barData)

            sleep_week_chart.setScaleEnabled(false)

            //左侧坐标
            val leftAxis: YAxis = sleep_week_chart.getAxis(YAxis.AxisDependency.LEFT)
            //右侧坐标
            val rightAxis: YAxis = sleep_week_chart.getAxis(YAxis.AxisDependency.RIGHT)

            leftAxis.textColor = Color.WHITE
            rightAxis.textColor = Color.WHITE

            val xAxis: XAxis = sleep_week_chart.xAxis
            xAxis.setValueFormatter(this)
            xAxis.textColor = Color.WHITE
            xAxis.position = XAxis.XAxisPosition.BOTTOM

            barremoveine(sleep_week_chart)


            val descripion: Description = Description()
            descripion.text = getString(R.string.weeks_sleep)
            descripion.textColor = Color.WHITE
            sleep_week_chart.description = descripion


            val legend: Legend = sleep_week_chart.getLegend()
            legend.textColor = Color.WHITE

            sleep_week_chart.postInvalidate()
            sleep_week_chart.notifyDataSetChanged()
        }
    }

    // Weekday labels indexed by x position, rebuilt on each getBarData call and read by
    // getFormattedValue.
    var x_data: ArrayList<String>? = null

    // Keeps the left axis zero line but hides grid lines on the x and left axes.
    fun barremoveine(barchar: BarChart) {
        barchar.getAxisLeft().setDrawZeroLine(true)
        barchar.getXAxis().setDrawGridLines(false)
        barchar.getAxisLeft().setDrawGridLines(false)
    }

    // Expects at least seven values in each list; index i becomes x = i for both series, and the
    // matching name from the weeks array is stored as label i.
    fun getBarData(deepsleep: ArrayList<Float>, shallowsleep: ArrayList<Float>): BarData {
        val deepEntries: ArrayList<BarEntry> = ArrayList()
        val shallowEntries: ArrayList<BarEntry> = ArrayList()

        x_data = ArrayList()
        val weeks = resources.getStringArray(R.array.weeks)
        for (i: Int in 0..6) {
            x_data!!.add(i, weeks[i])
            val deepX: Float = i.toFloat()
            val deepValue: Float = deepsleep[i]
            deepEntries.add(BarEntry(deepX, deepValue))

            val shallowX: Float = i.toFloat()
            val shallowValue: Float = shallowsleep[i]
            shallowEntries.add(BarEntry(shallowX, shallowValue))
        }
        //建立了两个柱状数据集
        val deepDataSet: BarDataSet = BarDataSet(deepEntries, getString(R.string.deep_sleep))
        // Both data sets share the same x values, so grouping in initchardata is what sets them
        // side by side.
        val shallowDataSet: BarDataSet = BarDataSet(shallowEntries, getString(R.string.shallow_sleep))

        //修改柱状条形的颜色
        deepDataSet.color = Color.BLUE
        shallowDataSet.color = Color.RED

        deepDataSet.valueTextColor = Color.WHITE
        shallowDataSet.valueTextColor = Color.WHITE
        val barDataSets: ArrayList<IBarDataSet> = ArrayList()
        barDataSets.add(deepDataSet)
        barDataSets.add(shallowDataSet)
        return BarData(barDataSets)
    }

    // Called by the chart for each x-axis label; the float position is truncated to an index into
    // x_data, so it relies on getBarData having run first.
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        return x_data!!.get(value.toInt())
    }

    private var weeklist: ArrayList<String>? = null

    private fun initTimelineViewDate() {
        weeklist = DataUtil.getWeekTimeData(activity)
        // The fragment passes itself as the scroll listener, so every timeline scroll reaches
        // scrolllistener.
        timeline.setParameter(1, weeklist, activity!!.windowManager.defaultDisplay.width, 3F, this@Sleep_Week_Fragment)
    }

    override fun scrolllistener(data: Long) {
        // The timeline gives milliseconds, and formatDateAndTime is given seconds. The month is
        // the second dash-separated field of the text before the first semicolon.
        val showmonth: String = AppUtils.formatDateAndTime((data / 1000).toString()).split(";")[0].split("-")[1]
        RxBus.send(ChangeMonthEvent(showmonth))

        // Stored so that showsleep and getday measure each record against the same week start that
        // was requested.
        startweekseconds = AppUtils.getThisWeekMonday(data) / 1000

        if (imei != "") {
            // 604800 = 7 × 86400, so the range covers exactly seven days from Monday.
            sleepPresenter.getsleep(imei, token, startweekseconds.toString(), (startweekseconds + 604800).toString())
        }
    }

    // Created on first use, which is in the init block, so the view is attached while the fragment
    // is being constructed and detached in onDestroy.
    val sleepPresenter: SleepPresenter by lazy { SleepPresenter() }

    init {
        sleepPresenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        sleepPresenter.detachView()
    }

    override fun showLoading() {

    }

    override fun showError(errorMsg: String, errorCode: Int) {

    }

    override fun dismissLoading() {

    }

    // Start of the requested week in epoch seconds.
    var startweekseconds = 0L

    var token = ""
    var imei = ""

    override fun showsleep(sleepbean: SleepBean) {
        Log.i("sleepweeks", sleepbean.toString())

        val deepsleepdata: ArrayList<Float> = ArrayList()
        val shallowsleepdata: ArrayList<Float> = ArrayList()
        // Seven zero slots per series mean days with no record still chart as zero and keep
        // indexes 0..6 valid.
        var wakeuptimrlist: ArrayList<Int> = ArrayList()
        for (i: Int in 0..6) {
            deepsleepdata.add(0.0f)
            shallowsleepdata.add(0.0f)
            wakeuptimrlist.add(0)
        }


        // Only status "1" fills data and "-2" shows the empty state; any other status leaves the
        // screen as it was.
        if (sleepbean.status.equals("1")) {
            for (info: SleepInfo in sleepbean.info) {
                // getday returns 1..7 for the day of the week starting at startweekseconds, so
                // subtracting 1 gives a list index of 0..6. A record at 90000 s after the start
                // falls before 2 × 86400, so it gets day 2 and index 1. A record past the week
                // gets index -1 and is skipped.
                val index: Int = getday(startweekseconds, info.cstime.toLong()) - 1
                if (index < 0) continue
                deepsleepdata[index] = info.depthsleep.toFloat()
                shallowsleepdata[index] = info.shallowsleep.toFloat()
                wakeuptimrlist[index] = info.frequency.toInt()

            }

            for (i: Int in 0..6) {
                // Adds this week's wake-up counts to a running total kept in a field across calls.
                allwakeup += wakeuptimrlist[i].toFloat()
            }

            initchardata(deepsleepdata, shallowsleepdata, false)

            // A week without shallow sleep has no night to average over: its figures show as no
            // data.
            initotherdata(deepsleepdata, shallowsleepdata, shallowsleepdata.all { it == 0.0f })


        } else if (sleepbean.status.equals("-2")) {
            initchardata(deepsleepdata, shallowsleepdata, true)

            initotherdata(deepsleepdata, shallowsleepdata, true)
        }


    }

    var allwakeup = 0.0f

    // Values are handled as minutes: dividing by 60 gives hours and the remainder gives minutes.
    fun initotherdata(deepsleep: ArrayList<Float>, shallowsleep: ArrayList<Float>, isnodata: Boolean) {


        if (isnodata) {
            tv_sleep_percent.text = "--%"
            tv_aveg_shallow.text = "--" + getString(R.string.hours) + "--" + getString(R.string.minutes)
            tv_aveg_deep.text = "--" + getString(R.string.hours) + "--" + getString(R.string.minutes)
            tv_wakeup_valuse.text = "--"
            sleep_progress.runAnimate(getString(R.string.weekave), "--", "--", 0)
        } else {

            var totalshallowsleep = 0
            var totaldeepsleep = 0
            // Counts only days with nonzero shallow sleep. Callers pass isnodata when every
            // shallow value is zero, so this is at least 1 in this branch.
            var sleepdays = 0
            for (i: Float in shallowsleep) {
                if (i != 0.0f) {
                    totalshallowsleep += i.toInt()
                    sleepdays++
                }
            }
            for (i: Float in deepsleep) {
                if (i != 0.0f) {
                    totaldeepsleep += i.toInt()
                }
            }
            // Integer division by nights with shallow sleep. With shallow 300 and 330 and deep 120
            // and 60, sleepdays is 2, the shallow average is 315 (5 h 15 min) and the deep average
            // is 90 (1 h 30 min).
            val averageshallowsleep: Int = totalshallowsleep / sleepdays
            val averagedeepsleep: Int = totaldeepsleep / sleepdays
            // With the example totals, 180 × 100 / 810 truncates to 22%.
            tv_sleep_percent.text = (totaldeepsleep * 100 / (totalshallowsleep + totaldeepsleep)).toString() + "%"
            tv_aveg_shallow.text = (averageshallowsleep / 60).toString() + getString(R.string.hours) + (averageshallowsleep % 60).toString() + getString(R.string.minutes)
            tv_aveg_deep.text = (averagedeepsleep / 60).toString() + getString(R.string.hours) + (averagedeepsleep % 60).toString() + getString(R.string.minutes)


            // Shows the average total sleep, 405 min, as 6 h 45 min. The last argument scales the
            // deep share to 360, here 180 × 360 / 810 = 80.
            sleep_progress.runAnimate(getString(R.string.weekave), ((averageshallowsleep + averagedeepsleep) / 60).toString(), ((averageshallowsleep + averagedeepsleep) % 60).toString(), totaldeepsleep * 360 / (totaldeepsleep + totalshallowsleep))
        }

    }


//    1 周一
//    2 周二
//    3 周三
//    4 周四
//    5 周五
//    6 周六
//    7 周日
//    0 无效


    //返回用户选择的那一周的某一天
    fun getday(starttime: Long, cstime: Long): Int {
        // Returns the first day i whose end, start plus i × 86400 s, lies after cstime. Any time
        // before the start also gives 1, and a time a week or more after it gives 0.
        for (i: Int in 1..7) {
            if (cstime < (starttime + 24 * 60 * 60 * i)) {
                return i
            }
        }
        return 0

    }


    companion object {
        /**
         * Always returns a new fragment; the title argument is not used.
         */
        fun getInstance(title: String): Sleep_Week_Fragment {
            return Sleep_Week_Fragment()
        }
    }
}
