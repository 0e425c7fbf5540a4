/*
 * Shows one day of heart-rate readings as a 25-point hourly line chart driven by a date timeline.
 * Scrolling the timeline calls scrolllistener, which asks the presenter for a 24-hour window and
 * posts the month on the event bus. The presenter answers through showheartrate, which buckets
 * readings by hour and hands them to initchardata to draw. The presenter is attached when the
 * fragment is constructed and detached in onDestroy. The token and imei used for requests are read
 * in initView, and no request is sent while imei is empty.
 */
package com.bradalia.audarwatch1.ui.fragment

import android.graphics.Color
import android.util.Log
import android.webkit.WebView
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
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler
import com.hazz.kotlinmvp.utils.WatchHistoryUtils

/**
 * 心率-日
 */
class HeartRate_Day_Fragment : BaseFragment(),TimelineView.ScrollListener,HeartRateCotract.HeartRateView,IValueFormatter {

    var daylist: ArrayList<String>? = null
    val heartratePresenter:HeartRatePresenter by lazy { HeartRatePresenter() }
    var token: String = ""
    var imei: String = ""

    companion object {
        fun getInstance(title: String): HeartRate_Day_Fragment {
            return HeartRate_Day_Fragment()
        }
    }

    /**
     * Attaching here, before any view exists, lets presenter callbacks reach this fragment as soon
     * as it is created.
     */
    init {
        heartratePresenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        heartratePresenter.detachView()
    }

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    override fun showError(errorMsg: String, errorCode: Int) {

    }

    override fun getLayoutId(): Int {
        return R.layout.heartrate_day_fragment
    }

    override fun initView() {
        // The page is loaded from a string resource with an empty base URL, so no network page is
        // fetched.
        view!!.findViewById<WebView>(R.id.webview).loadDataWithBaseURL("", getString(R.string.heartcontent), "text/html", "utf-8", "");
        token= WatchHistoryUtils[context!!,"token",""]
        imei= WatchHistoryUtils[context!!,"currentdevice",""]
        initTimelineViewDate()
    }



    override fun lazyLoad() {

    }

    private fun initTimelineViewDate() {
        daylist = DataUtil.getDayTimeData(activity)
        // The day list and the screen width are passed in, and this fragment is registered as the
        // timeline's scroll listener.
        view!!.findViewById<TimelineView>(R.id.hr_timeline).setParameter(0, daylist, activity!!.getWindowManager().getDefaultDisplay().getWidth(), 5f, this)
    }

    /**
     * Builds exactly 25 slots so initchardata can read indices 0 through 24 without bounds checks.
     */
    override fun showheartrate(heartratebean: HeartRateBean) {
        Log.i("xinlvbshi", heartratebean.toString())

        var heartratelist = ArrayList<Int>()
        // Any status other than "1" leaves every hour at zero, so the chart still draws a flat
        // line.
        if (heartratebean.status == "1") {
            for (item in 0..24) {
                heartratelist.add(0)
            }
            for (item in heartratebean.info) {
                // The hour is the text after ';' and before the first ':' of the formatted time,
                // so "date;14:30" fills slot 14. A later reading in the same hour overwrites an
                // earlier one, and an hour that does not parse or falls outside 0..24 throws.
                var heartratetime = AppUtils.formatDateAndTime(item.cstime).split(";")[1].split(":")[0]
                Log.i("stephuoqu111", "stephuoqu" + heartratetime)
                heartratelist.set(heartratetime.toInt(), item.heartrate.toInt())
            }
        } else {
            for (item in 0..24) {
                heartratelist.add(0)
            }
        }
        initchardata(heartratelist)
    }
    private fun initchardata(heartratelist: ArrayList<Int>) {
        val values = ArrayList<Entry>()

        for (i in 0..24) {
            values.add(Entry(i.toFloat(), heartratelist.get(i).toFloat()))
        }
        val heratset = LineDataSet(values, getString(R.string.heartrate))
        heratset.valueTextColor = Color.WHITE
        heratset.mode = LineDataSet.Mode.CUBIC_BEZIER
        heratset.setDrawFilled(true)
        // Routes value labels through getFormattedValue so points show whole numbers.
        heratset.valueFormatter = this

        heratset.setFillColor(Color.GRAY)

        val data = LineData(heratset)
        //y轴
        val leftAxis = view!!.findViewById<LineChart>(R.id.heart_day_lin_chart).getAxis(YAxis.AxisDependency.LEFT)
        val rightAxis = view!!.findViewById<LineChart>(R.id.heart_day_lin_chart).getAxis(YAxis.AxisDependency.RIGHT)
        // The left axis is fixed to 0..200 and the right axis has only a minimum, so its top
        // follows the data.
        leftAxis.axisMaximum = 200f
        leftAxis.textColor = Color.WHITE
        rightAxis.textColor = Color.WHITE
        leftAxis.axisMinimum = 0f
        rightAxis.axisMinimum = 0f
        //x轴
        val xAxis = view!!.findViewById<LineChart>(R.id.heart_day_lin_chart).getXAxis()
        xAxis.textColor = Color.WHITE
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        view!!.findViewById<LineChart>(R.id.heart_day_lin_chart).data = data

        val description = Description()
        description.text = getString(R.string.heartrate)

        description.textColor = Color.WHITE
        view!!.findViewById<LineChart>(R.id.heart_day_lin_chart).description = description

        view!!.findViewById<LineChart>(R.id.heart_day_lin_chart).setDrawGridBackground(false)
        view!!.findViewById<LineChart>(R.id.heart_day_lin_chart).setScaleEnabled(false)
        val legend = view!!.findViewById<LineChart>(R.id.heart_day_lin_chart).getLegend()
        legend.textColor = Color.WHITE
        // Animates the x direction over 3500 milliseconds on every redraw.
        view!!.findViewById<LineChart>(R.id.heart_day_lin_chart).animateX(3500)
        barremoveine(view!!.findViewById<LineChart>(R.id.heart_day_lin_chart))
    }


    /**
     * Truncates toward zero, so 72.9 is labelled "72".
     */
    override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
        return value.toInt().toString() + ""
    }

    /***
     * 显示零线，去除背景线
     * @param barchar
     */
    fun barremoveine(barchar: LineChart) {
        // Keeps the zero baseline visible while grid lines are turned off on the x and left axes.
        barchar.getAxisLeft().setDrawZeroLine(true)
        barchar.getXAxis().setDrawGridLines(false)
        barchar.getAxisLeft().setDrawGridLines(false)
    }

    override fun scrolllistener(data: Long) {
        //里面的timedata 是以毫秒一天为滑动数据
        var timedata = data / 1000

        // The month is the second '-'-separated field of the part before ';' in the formatted
        // time.
        var month = AppUtils.formatDateAndTime(timedata.toString()).split(";")[0].split("-")[1]
        if(imei!="") {
            heartratePresenter.getHeartRate(imei, token, timedata.toString(), (timedata + 60 * 60 * 24).toString())
        }
        //发送事件总线  告诉月
        RxBus.send(ChangeMonthEvent(month))

    }
}
