/*
 * Shows one week of step, calorie and distance totals for the stored device as a bar chart, a
 * progress ring and two text values. Scrolling the timeline calls scrolllistener, which sends a
 * month event, sets startweekseconds to the week's Monday and asks the presenter for steps,
 * calories and distance. The presenter answers through showStep, showCal and showDis. Each of
 * these resets its seven-slot array and places every record by getwhichday, so startweekseconds
 * must already hold the requested week when results arrive. initView draws an empty week first.
 */
package com.bradalia.audarwatch1.ui.fragment

import android.graphics.Color
import android.util.Log

import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseFragment
import com.bradalia.audarwatch1.eventbus.ChangeMonthEvent
import com.bradalia.audarwatch1.eventbus.RxBus
import com.bradalia.audarwatch1.mvp.contract.StepCalDisCotract
import com.bradalia.audarwatch1.mvp.model.bean.CalBean
import com.bradalia.audarwatch1.mvp.model.bean.DIstanceBean
import com.bradalia.audarwatch1.mvp.model.bean.StepBean
import com.bradalia.audarwatch1.mvp.presenter.StepCalDisPresenter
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
import kotlinx.android.synthetic.main.step_week_fragment.*

class Step_Week_Fragment : BaseFragment(), TimelineView.ScrollListener, IAxisValueFormatter, StepCalDisCotract.StepCalDisDataView {


    companion object {
        fun getInstance(title: String): Step_Week_Fragment {
            return Step_Week_Fragment()
        }
    }

    // Start of the selected week in epoch seconds; getwhichday measures day offsets from it.
    var startweekseconds = 0L
    private var weeklist: ArrayList<String>? = null
    var x_data: ArrayList<String>? = null
    var stepnum = ""
    var token = ""
    var imei = ""
    // Daily step totals; index 0 is the first day of the week.
    var arrstep = arrayOf(0, 0, 0, 0, 0, 0, 0)
    override fun initView() {
        webview.loadDataWithBaseURL("", getString(R.string.stepcontent), "text/html", "utf-8", "");

        token = WatchHistoryUtils[context!!, "token", ""]
        imei = WatchHistoryUtils[context!!, "currentdevice", ""]
        // The stored target must parse as an integer; the weekly goal is seven times it, so the
        // default gives 70000.
        stepnum = WatchHistoryUtils[context!!, "tragetstep", "10000"]
        initTimelineViewDate()
        // The ring and chart start at zero until step data arrives.
        initprogress(0, stepnum.toInt() * 7)
        initchardata(arrstep)
        tv_weektraget.text = (stepnum.toInt() * 7).toString() + getString(R.string.steps)

    }


    override fun getLayoutId(): Int {
        return R.layout.step_week_fragment
    }


    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        // Chart x values are the bar indices 0..6, so a value of 2.0 returns x_data[2], the third
        // weekday name.
        return x_data!![value.toInt()]
    }

    val stepcaldisPresenter by lazy { StepCalDisPresenter() }

    // Attached at construction, so presenter callbacks reach this fragment; onDestroy detaches it.
    init {
        stepcaldisPresenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        stepcaldisPresenter.detachView()
    }

    /**
     *初始化柱形图
     */
    private fun initchardata(dayarray: Array<Int>) {
        // Rebuilt on each redraw; R.array.weeks must hold at least seven names or indexing fails.
        x_data = ArrayList()
        var totalall = 0
        val weeks = resources.getStringArray(R.array.weeks);
        val list = ArrayList<BarEntry>()
        for (i in 0..6) {
            x_data!!.add(i,(weeks[i]) )
            list.add(BarEntry(i.toFloat(), dayarray[i].toFloat()))
            totalall += dayarray[i]
        }
        tv_right_totolsteps.text = totalall.toString() + getString(R.string.steps)
        // The ring reflects the week's summed steps against the weekly goal.
        initprogress(totalall, stepnum.toInt() * 7)
        var barDataSet = BarDataSet(list, getString(R.string.steptotal))
        barDataSet.valueTextColor = Color.WHITE
        val data = BarData(barDataSet)
        val leftaxis = weekbar_chart.getAxis(YAxis.AxisDependency.LEFT)
        val rightaxis = weekbar_chart.getAxis(YAxis.AxisDependency.RIGHT)
        leftaxis.setTextColor(Color.WHITE)
        rightaxis.setTextColor(Color.WHITE)
        leftaxis.axisMinimum = 0f
        rightaxis.axisMinimum = 0f
        val xaxis = weekbar_chart.xAxis
        xaxis.textColor = Color.WHITE
        // The fragment's own getFormattedValue turns bar indices into weekday labels.
        xaxis.valueFormatter = this
        weekbar_chart.data = data
        val des = Description()
        des.text = ""
        des.textColor = Color.WHITE
        weekbar_chart.description = des
        weekbar_chart.setDrawGridBackground(false)
        weekbar_chart.setScaleEnabled(false)
        val legend = weekbar_chart.legend
        legend.textColor = Color.WHITE
        weekbar_chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        weekbar_chart.postInvalidate()
        barremoveine(weekbar_chart)
    }


    fun barremoveine(barchar: BarChart) {
        barchar.axisLeft.setDrawZeroLine(true)
        barchar.xAxis.setDrawGridLines(false)
        barchar.axisLeft.setDrawGridLines(false)
    }

    /**
     * 初始化进度条
     */
    private fun initprogress(actualsteps: Int, tragetsteps: Int) {
        // Shows the percent with two decimals, e.g. 35000 of 70000 gives "50.00%"; dividing by a
        // Float avoids integer truncation.
        active_progress.updateTextValue(actualsteps, (String.format("%.2f", (actualsteps * 100 / tragetsteps.toFloat())) + "%"))
        // Converts the fraction to degrees of sweep, so 50% becomes 180.
        active_progress.setProgress((actualsteps / tragetsteps.toFloat() * 360).toInt())

    }


    /**
     *初始化时间轴
     */
    private fun initTimelineViewDate() {
        weeklist = DataUtil.getWeekTimeData(activity)
        // The timeline spans the screen width and reports scrolls back to scrolllistener.
        timeline.setParameter(1, weeklist, activity!!.windowManager.defaultDisplay.width,3f, this)

    }


    override fun lazyLoad() {

    }

    override fun scrolllistener(data: Long) {
        // data is in milliseconds, while formatDateAndTime takes seconds; this keeps the second
        // dash-separated field of the part before ';' and sends it as the month.
        val month = AppUtils.formatDateAndTime((data / 1000).toString()).split(";")[0].split("-")[1]
        RxBus.send(ChangeMonthEvent(month))
        // getThisWeekMonday returns milliseconds, which are divided down to seconds for
        // getwhichday and the step request.
        startweekseconds = AppUtils.getThisWeekMonday(data) / 1000
        val first = AppUtils.formatDateAndTime((startweekseconds).toString())
        // The week end is 604800 seconds, seven days, after Monday.
        val end = AppUtils.formatDateAndTime((startweekseconds + 24 * 60 * 60 * 7).toString())
        Log.i("shigsjisa", first + end)
        // No requests are sent until a device has been stored.
        if (imei != "") {
            // Steps are requested by epoch-second range, while calories and distance use only the
            // date part of the formatted strings.
            stepcaldisPresenter.getStep(imei, token, (startweekseconds).toString(), (startweekseconds + 24 * 60 * 60 * 7).toString())
            stepcaldisPresenter.getCal(imei, token, first.split(";")[0], end.split(";")[0])
            stepcaldisPresenter.getDis(imei, token, first.split(";")[0], end.split(";")[0])
            Log.i("shijianshi11:", (startweekseconds).toString())
        }
    }

    override fun showStep(stepinfo: StepBean) {
        Log.i("huangstepweek", stepinfo.toString())
        // Resetting lets days without records show zero; two records on the same day keep only the
        // later one.
        arrstep = arrayOf(0, 0, 0, 0, 0, 0, 0)
        // Only status "1" fills the array; any other status charts a week of zeros.
        if (stepinfo.status == "1") {
            for (info in stepinfo.info) {
                val day = getwhichday(info.cstime.toLong())
                arrstep[day - 1] = info.total.toInt()
            }
        }
        // Redraws the bars, the total text and the progress ring from the new array.
        initchardata(arrstep)

    }

    // Maps a timestamp in seconds to day 1..7 of the week starting at startweekseconds. A time
    // exactly on a day boundary starts that day; one outside the week falls back to day 1. For
    // example, startweekseconds + 90000 (25 hours) gives day 2.
    fun getwhichday(cstime: Long): Int {
        var day = 1
        for (i in 1..7) {
            if (cstime >= startweekseconds+(i-1)*24 * 60 * 60 && cstime < startweekseconds+i * 24 * 60 * 60) {
                day = i
            }
        }
        return day
    }

    var caltotal = 0
    var arrcal = arrayOf(0, 0, 0, 0, 0, 0, 0)

    override fun showCal(calinfo: CalBean) {
        caltotal = 0
        // Days are bucketed as for steps, but only the summed total is shown, or "--" when the
        // status isn't "1".
        arrcal = arrayOf(0, 0, 0, 0, 0, 0, 0)
        if (calinfo.status == "1") {
            for (info in calinfo.info) {
                val day = getwhichday(info.cstime.toLong())
                arrcal[day - 1] = info.calorie.toInt()
            }
            for (i in 0..6) {
                caltotal += arrcal[i]
            }
            tv_cal_valuse.text = caltotal.toString()
        } else {
            tv_cal_valuse.text = "--"
        }

    }

    // Weekly distance sum, kept as a Float so fractional values add up.
    var distotal = 0f
    var arrdis = arrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f)
    override fun showDis(disinfo: DIstanceBean) {
        distotal = 0f
        Log.i("kaluliweeks1",disinfo.toString())
        arrdis = arrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f)
        if (disinfo.status == "1") {
            for (info in disinfo.info) {
                val day = getwhichday(info.cstime.toLong())
                arrdis[day - 1] = info.distance.toFloat()
            }
            for (i in 0..6) {
                distotal += arrdis[i]
            }
            // The sum is shown divided by 1000, e.g. 2500 becomes "2.5".
            tv_km_valuse.text = (distotal / 1000).toString()
        }else{
            tv_km_valuse.text = "--"
        }
    }

    // Errors and loading states change nothing on screen; on failure the last values stay visible.
    override fun showError(errorMsg: String, errorCode: Int) {
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

}
