/*
 * Shows one day of sleep data picked from a day-mode timeline. initView reads the token and
 * current device from WatchHistoryUtils, then sets up the timeline. Each scroll gives a start time
 * in milliseconds, which becomes a one-day request to SleepPresenter and a ChangeMonthEvent on
 * RxBus. The presenter answers through showsleep, which fills the text fields, the progress ring
 * and the pie chart. The presenter is attached in the init block when the fragment is built and
 * detached in onDestroy, so callbacks reach this instance only while it lives.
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
import com.bradalia.audarwatch1.mvp.presenter.SleepPresenter
import com.bradalia.audarwatch1.ui.view.TimelineView
import com.bradalia.audarwatch1.utils.AppUtils
import com.bradalia.audarwatch1.utils.DataUtil
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.hazz.kotlinmvp.utils.WatchHistoryUtils
import kotlinx.android.synthetic.main.sleep_day_fragment.*

class Sleep_Day_Fragment : BaseFragment(), SleepCotract.SleepView, TimelineView.ScrollListener {


    /**
     * 静态工厂方法，返回新的 Fragment 到调用者
     */
    companion object {
        fun getInstance(title: String): Sleep_Day_Fragment {
            return Sleep_Day_Fragment()
        }
    }

    // Created on first use, which is the init block, so it exists from construction.
    val sleepPresenter by lazy { SleepPresenter() }
    var daylist: ArrayList<String>? = null
    // Both stay empty until initView loads them; an empty imei makes scrolllistener skip the
    // request.
    var token: String = ""
    var imei: String = ""
    /**
     * 配置 TimeLine
     */
    private fun initTimelineViewDate() {
        // Mode 0 selects the day timeline, with this fragment as scroll listener.
        daylist = DataUtil.getDayTimeData(activity)
        //天数据
        timeline.setParameter(0, daylist, activity!!.getWindowManager().getDefaultDisplay().width, 5f, this)
    }

    // data is milliseconds and is sent as a seconds range one day long, e.g. 86,400,000 gives
    // start "86400" and end "172800".
    override fun scrolllistener(data: Long) {
        Log.i("shuijianshijian", data.toString())
        if (imei != "") {
            sleepPresenter.getsleep(imei, token, (data / 1000).toString(), ((data / 1000) + 86400).toString())
        }

        // Takes the text before the first ";" of the formatted date, then its second "-" field as
        // the month; the event is sent even when no request was made.
        val month = AppUtils.formatDateAndTime((data / 1000).toString()).split(";").get(0).split("-").get(1)
        RxBus.send(ChangeMonthEvent(month))

    }

    override fun getLayoutId(): Int {
        return R.layout.sleep_day_fragment
    }

    override fun lazyLoad() {
    }

    // The token and device are read before the timeline is set up, so later scroll events see
    // them; the ring shows "--" with angle 0 until data arrives.
    override fun initView() {
        webview.loadDataWithBaseURL("", getString(R.string.sleepcontent), "text/html", "utf-8", "")
        token = WatchHistoryUtils.get(context!!, "token", "")
        imei = WatchHistoryUtils.get(context!!, "currentdevice", "")
        initTimelineViewDate()
        sleep_progress.runAnimate(getString(R.string.sleeptotaltime), "--", "--", 0)

    }

    // Arguments are percentages of total sleep; both zero clears the chart and shows the no-data
    // text, otherwise two slices are drawn, deep then shallow, in the two colors in that order.
    private fun initchardata(deeppercent: Float, shallowpercent: Float) {
        if (deeppercent == 0f && shallowpercent == 0f) {
            pieChart.setNoDataText(getString(R.string.nosleepdata))
            pieChart.data = null
            pieChart.postInvalidate()
            pieChart.notifyDataSetChanged()
            return
        }
        val pieEntries: MutableList<PieEntry> = mutableListOf<PieEntry>()
        val entry1 = PieEntry(deeppercent, getString(R.string.deepsleeptime))
        val entry2 = PieEntry(shallowpercent, getString(R.string.shallowsleeptime))
        pieEntries.add(entry1)
        pieEntries.add(entry2)
        val dataSet = PieDataSet(pieEntries, "")
        val mColors = mutableListOf<Int>(Color.parseColor("#feb64d"), Color.parseColor("#60acfc"))
        dataSet.setColors(mColors)
        val data = PieData(dataSet)
        pieChart.data = data
        // The values are already percentages, so PercentFormatter shows them with a percent sign.
        data.setValueFormatter(PercentFormatter())
        data.setValueTextColor(Color.parseColor("#FFFFFF"))
        data.setValueTextSize(10f)
        val des = Description()
        des.text = ""
        pieChart.description = des
        // A zero hole radius and a fully transparent circle draw a solid pie with no center ring.
        pieChart.holeRadius = 0f
        pieChart.setTransparentCircleAlpha(0)
        pieChart.setDrawEntryLabels(true)
        val legend = pieChart.legend
        legend.textColor = Color.WHITE

        pieChart.invalidate()
        pieChart.notifyDataSetChanged()


    }


    // Status "1" with a nonzero total fills all views; status "1" with zero total or "-2" resets
    // them to "--"; any other status leaves the views as they were.
    override fun showsleep(sleepbean: SleepBean) {
        Log.i("Sleepbean", sleepbean.toString())
        // A day with no deep and no shallow sleep shows as no data, as "-2" does.
        if (sleepbean.status == "1" && sleepbean.info[0].depthsleep.toInt() + sleepbean.info[0].shallowsleep.toInt() != 0) {
            val sleepinfo = sleepbean.info[0]
            // Minutes are split into hours and minutes, e.g. depthsleep 135 gives 2 hours 15
            // minutes.
            tv_deepsleep.text = "${sleepinfo.depthsleep.toInt() / 60}${getString(R.string.hours)}${sleepinfo.depthsleep.toInt() % 60}${getString(R.string.minutes)}"
            tv_shallow.text = "${sleepinfo.shallowsleep.toInt() / 60}${getString(R.string.hours)}${sleepinfo.shallowsleep.toInt() % 60}${getString(R.string.minutes)}"
            val totaltime = sleepinfo.depthsleep.toInt() + sleepinfo.shallowsleep.toInt()
            val totalHour = totaltime / 60
            val totalmin = totaltime % 60
            // Deep sleep's share of a full circle, using integer division, e.g. deep 90 and
            // shallow 270 give 90°.
            val totalangle = sleepinfo.depthsleep.toInt() * 360 / totaltime
            sleep_progress.runAnimate(getString(R.string.sleeptotaltime), totalHour.toString(), totalmin.toString(), totalangle)
            // Integer percentages, with shallow taken as 100 minus deep so the slices sum to 100,
            // e.g. deep 100 and shallow 200 give 33 and 67.
            tv_percent.text = "${sleepinfo.depthsleep.toInt() * 100 / totaltime}%"
            initchardata((sleepinfo.depthsleep.toInt() * 100 / totaltime).toFloat(), (100 - (sleepinfo.depthsleep.toInt() * 100 / totaltime)).toFloat())
        } else if (sleepbean.status == "1" || sleepbean.status == "-2") {
            tv_deepsleep.text = "--${getString(R.string.hours)}--${getString(R.string.minutes)}"
            tv_shallow.text = "--${getString(R.string.hours)}--${getString(R.string.minutes)}"
            tv_day_freques.text = "--"
            tv_percent.text = "--%"
            sleep_progress.runAnimate(getString(R.string.sleeptotaltime), "--", "--", 0)
            initchardata(0f, 0f)
        }

    }

    // Runs at construction, before any view exists, so presenter callbacks can reach this fragment
    // once a request is made.
    init {
        sleepPresenter.attachView(this@Sleep_Day_Fragment)
    }

    override fun onDestroy() {
        super.onDestroy()
        sleepPresenter.detachView()
    }

    // Errors and loading states are ignored, so the views keep whatever they last showed.
    override fun showError(errorMsg: String, errorCode: Int) {
    }

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }


}
