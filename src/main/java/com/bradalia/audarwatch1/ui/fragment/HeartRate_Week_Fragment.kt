/*
 * Shows one week of heart-rate readings as seven daily averages on a line chart. initView reads
 * the stored token and device imei, loads a help page into the web view and sets up the week
 * timeline. Each timeline scroll calls scrolllistener, which sends the month on RxBus, stores the
 * week's Monday in seconds and asks the presenter for that week's data. The showheartrate view
 * callback groups readings into days with getday, averages them and hands seven values to
 * initchardata. The fragment is also the chart's axis and value formatter, so x_data must be
 * filled before the chart draws its labels.
 */
package com.bradalia.audarwatch1.ui.fragment

import android.graphics.Color
import android.util.Log
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseFragment
import com.bradalia.audarwatch1.eventbus.ChangeMonthEvent
import com.bradalia.audarwatch1.eventbus.RxBus
import com.bradalia.audarwatch1.mvp.contract.HeartRateCotract
import com.bradalia.audarwatch1.mvp.model.bean.HeartRateBean
import com.bradalia.audarwatch1.mvp.presenter.HeartRatePresenter
import com.bradalia.audarwatch1.ui.view.TimelineView
import com.bradalia.audarwatch1.utils.AppUtils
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
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler
import com.hazz.kotlinmvp.utils.WatchHistoryUtils
import kotlinx.android.synthetic.main.heartrate_week_fragment.*

class HeartRate_Week_Fragment : BaseFragment(), TimelineView.ScrollListener, IAxisValueFormatter,
    HeartRateCotract.HeartRateView, IValueFormatter {

    // The presenter is attached in init, when the fragment is built, and detached in onDestroy.
    val heartratePresenter: HeartRatePresenter by lazy { HeartRatePresenter() }

    init {
        heartratePresenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        heartratePresenter.detachView()
    }

    private var weeklist: ArrayList<String>? = null

    // The week start in seconds, set in scrolllistener. showheartrate reads it again when readings
    // arrive, so the days are counted from the latest scrolled week.
    var startweekseconds: Long = 0

    // Both stay empty until initView runs. An empty imei stops scrolllistener from making a
    // request.
    var token = ""
    var imei = ""

    override fun getLayoutId() = R.layout.heartrate_week_fragment
    // Weekday labels indexed by x value, built in initchardata. getFormattedValue reads it with
    // !!, so labels must not be asked for before the first chart build.
    var x_data: ArrayList<String>? = null
    var sumarray: Array<Int>

    // sumarray has no initializer, so it gets its seven zero slots here during construction.
    init {
        sumarray = arrayOf(0, 0, 0, 0, 0, 0, 0)
    }


    // Maps x values 0 to 6 to weekday labels, so x = 2f gives x_data[2].
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        return x_data!![value.toInt()]
    }

    companion object {

        fun getInstance(title: String): HeartRate_Week_Fragment {
            return HeartRate_Week_Fragment()
        }
    }

    override fun initView() {
        webview.loadDataWithBaseURL(
            "",
            getString(R.string.heartcontent),
            "text/html",
            "utf-8",
            ""
        )

        token = WatchHistoryUtils.get(context!!, "token", "")
        imei = WatchHistoryUtils.get(context!!, "currentdevice", "")

        initTimelineViewDate()
    }

    // Expects heartratelist to have at least seven items and R.array.weeks at least seven labels.
    // Day i becomes the point (i, average).
    private fun initchardata(heartratelist: java.util.ArrayList<Int>) {
        val values = java.util.ArrayList<Entry>()
        x_data = ArrayList<String>()
        var weeks = resources.getStringArray(R.array.weeks)

        for (i in 0..6) {
            values.add(Entry(i.toFloat(), heartratelist[i].toFloat()))
            x_data!!.add(i, weeks[i])
        }

        val lineDataSet = LineDataSet(values, getString(R.string.heartrate))

        lineDataSet.setValueTextColor(Color.WHITE)
        // The fragment's int formatter draws a value of 72.0 as "72".
        lineDataSet.setValueFormatter(this)
        lineDataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
        lineDataSet.setDrawFilled(true)
        lineDataSet.fillColor = Color.GRAY

        val data = LineData(lineDataSet)


        val leftAxis = heart_week_lin_chart.getAxis(YAxis.AxisDependency.LEFT)
        val rightAxis = heart_week_lin_chart.getAxis(YAxis.AxisDependency.RIGHT)
        leftAxis.textColor = Color.WHITE
        rightAxis.textColor = Color.WHITE
        // With the minimum pinned at 0, days with no readings plot on the baseline.
        leftAxis.axisMinimum = 0f
        rightAxis.axisMinimum = 0f

        val xAxis = heart_week_lin_chart.xAxis
        xAxis.textColor = Color.WHITE
        xAxis.position = XAxis.XAxisPosition.BOTTOM

        heart_week_lin_chart.data = data
        xAxis.valueFormatter = this

        val description = Description()
        description.text = getString(R.string.heartrate)
        description.textColor = Color.WHITE

        heart_week_lin_chart.description = description
        heart_week_lin_chart.postInvalidate()
        heart_week_lin_chart.setDrawGridBackground(false)
        heart_week_lin_chart .setScaleEnabled(false)

        val legend = heart_week_lin_chart .legend
        legend.textColor = Color.WHITE
        barremoveine(heart_week_lin_chart )


    }

    override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
        return value.toInt().toString()
    }


    fun barremoveine(barchar: LineChart) {
        //显示y轴的零线
        barchar.getAxisLeft().setDrawZeroLine(true);
        //去掉x轴的线
        barchar.getXAxis().setDrawGridLines(false);
        //去掉y轴的线
        barchar.getAxisLeft().setDrawGridLines(false);
    }

    override fun lazyLoad() {

    }

    private fun initTimelineViewDate() {
        weeklist = DataUtil.getWeekTimeData(activity)
        weektimeline.setParameter(
            1,
            weeklist,
            activity!!.windowManager.defaultDisplay.width,
            3f,
            this@HeartRate_Week_Fragment
        )
    }

    override fun showheartrate(heartratebean: HeartRateBean) {
        Log.i("xinlvzhou", heartratebean.toString())
        var heartratelist = java.util.ArrayList<Int>()
        // The sums are reset on each response so totals from an earlier week don't carry over.
        sumarray = arrayOf(0, 0, 0, 0, 0, 0, 0)

        var countarray = arrayOf(0, 0, 0, 0, 0, 0, 0)



        // Days with no valid reading keep 0 in the chart.
        for (i in 0..6) {

            heartratelist.add(0)
        }

        if (heartratebean.status == "1") {
            for (heartrateinfo in heartratebean.info) {
                Log.i("day22222222", startweekseconds.toString() + ";;;" + heartrateinfo.cstime)

                var day = getday(startweekseconds, heartrateinfo.cstime.toLong())

                Log.i("day1111111111111", day.toString())
                if (day != 0 && heartrateinfo.heartrate.toInt() != 0) {
                    // Readings past the week (getday 0) are skipped, and zero readings so they
                    // don't pull the daily average down. getday is 1-based, so day - 1 is the slot
                    // from 0 to 6.
                    sumarray[day - 1] = sumarray[day - 1] + heartrateinfo.heartrate.toInt()
                    countarray[day - 1] = countarray[day - 1] + 1
                }
            }
            // The integer average drops the fraction: a sum of 151 over 2 readings gives 75.
            for (i in 0..6) {

                if (countarray[i] != 0) {
                    Log.i("xinlvzhou111", sumarray[i].toString() + ";;;;" + countarray[i].toString())
                    heartratelist.set(i, sumarray[i] / countarray[i])
                }


            }

        } else if (heartratebean.status == "-2") {
        }
        // The chart is rebuilt on every response, replacing the previous week's data.
        initchardata(heartratelist)
    }

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    override fun showError(errorMsg: String, errorCode: Int) {

    }

    // 1-based day index of cstime within the week starting at starttime (seconds), 0 if past the week
    fun getday(starttime: Long, cstime: Long): Int {

        for (i in 1..7) {
            // Example: with starttime 0 and cstime 90000, i = 1 checks 86400 (no) and i = 2 checks
            // 172800 (yes), so the result is 2. A cstime before starttime returns 1.
            if (cstime < starttime + i * 24 * 60 * 60) {
                return i
            }
        }
        return 0
    }

    override fun scrolllistener(data: Long) {
        // The timeline value is in milliseconds, so it is divided by 1000 before formatting. From
        // the result, the part before ";" is split on "-" and the second field is taken as the
        // month.
        var month = AppUtils.formatDateAndTime((data / 1000).toString())
        month = month.split(";")[0].split("-")[1]

        RxBus.send(ChangeMonthEvent(month))

        // The timeline reports milliseconds, but cstime values are compared in seconds, so the
        // Monday start is converted to seconds.
        startweekseconds = AppUtils.getThisWeekMonday(data) / 1000

        Log.i("shijianshi:", data.toString() + ";;;;" + startweekseconds)


        if (imei != "") {
            // The request covers the week from startweekseconds up to 604800 seconds (7 × 86400)
            // later.
            heartratePresenter.getHeartRate(imei, token, startweekseconds.toString(), (startweekseconds + 604800).toString())
        }

    }

}
