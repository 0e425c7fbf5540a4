/*
 * Shows one day of blood pressure readings as hourly stacked bars, together with the day's
 * average, lowest and highest reading. initView reads the token and current device from
 * WatchHistoryUtils and sets up the day timeline, with this fragment as its scroll listener. Each
 * scroll passes a millisecond timestamp to scrolllistener, which asks BloodPressPresenter for that
 * day and broadcasts the month over RxBus. The presenter answers through showbloodpress, which
 * spreads the readings into 25 hourly slots and hands them to initchardata to fill the text views
 * and the chart.
 */
package com.bradalia.audarwatch1.ui.fragment

import android.graphics.Color
import android.util.Log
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
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.hazz.kotlinmvp.utils.WatchHistoryUtils
import kotlinx.android.synthetic.main.bloodpress_day_fragment.*

/** 天 Page */
class BloodPress_Day_Fragment : BaseFragment(), TimelineView.ScrollListener, BloodPressCotract.BloodPressView {
    var data: ArrayList<String>? = null
    var daylist: ArrayList<String>? = null
    // Token and imei are set in initView and sent with every request; while imei is empty,
    // scrolllistener makes no request.
    var token = ""
    var imei = ""
    val bpPresenter: BloodPressPresenter by lazy { BloodPressPresenter() }

    companion object {
        fun getInstance(title: String): BloodPress_Day_Fragment {
            return BloodPress_Day_Fragment()
        }
    }

    // Runs at construction, which also creates the lazy presenter, so the view is attached before
    // any scroll asks for data; onDestroy detaches it.
    init {
        bpPresenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        bpPresenter.detachView()
    }

    override fun lazyLoad() {
    }

    override fun getLayoutId(): Int {
        return R.layout.bloodpress_day_fragment
    }

    override fun initView() {
        webview.loadDataWithBaseURL("", getString(R.string.bpcontent), "text/html", "utf-8", "")
        // These are read before initTimelineViewDate so they are in place for any scroll callback
        // from the timeline.
        token = WatchHistoryUtils.get(context!!, "token", "")
        imei = WatchHistoryUtils.get(context!!, "currentdevice", "")
        initTimelineViewDate()
    }

    //初始化日时间轴UI
    private fun initTimelineViewDate() {
        daylist = DataUtil.getDayTimeData(activity)

        // Hands the timeline the day list, the screen width and this fragment as its scroll
        // listener.
        timeline.setParameter(0, daylist,
            activity!!.windowManager.defaultDisplay.width, 5f, this)
    }

    // Expects 25 hourly diastolic and systolic values in which 0 means no reading, and writes the
    // day average, lowest and highest readings as systolic/diastolic before building the chart.
    private fun initchardata(listdiastolic: ArrayList<Int>, listsystolic: ArrayList<Int>) {
        //平均数
        val dialist = listdiastolic.filter { it != 0 }
        // Zeros are dropped so empty hours don't pull the figures down, e.g. systolic [0, 120,
        // 130] averages 125, not 83.
        val syslist = listsystolic.filter { it != 0 }

        // On a day with no readings both lists are empty, average() is NaN and toInt() turns it
        // into 0, giving "0/0".
        tv_avg.text = syslist.average().toInt().toString() + "/" + dialist.average().toInt().toString()

        //最低血压
        val minValue = dialist.minOrNull()
        val lowcount = dialist.filter { it == minValue }.count()
        val indexN = dialist.filter { it == minValue }
        // The lowest reading is the one with the smallest diastolic value; with a single match its
        // systolic partner is taken at the same index.
        if (lowcount == 1) {

            val s = dialist.indexOf(minValue)
            tv_lowpre.text = syslist[s].toString() + "/" + minValue.toString()
        } else {
            val minlist = ArrayList<Int>()
            for (i: Int in dialist.indices) {
                if (dialist[i] == minValue) {
                    minlist.add(i)
                }
            }
            // When several hours share the lowest diastolic, the smallest systolic among them
            // wins, and 0 marks "none picked yet", e.g. diastolic [70, 60, 60] with systolic [120,
            // 110, 100] gives "100/60".
            var s_low: Int = 0
            for (i in minlist) {
                if (s_low == 0) {
                    s_low = syslist[i]
                } else {
                    if (s_low > syslist[i]) {
                        s_low = syslist[i]
                    }
                }
            }
            // On an empty day minValue is null, lowcount is 0, minlist stays empty and s_low stays
            // 0, so this shows "0/0".
            if (minValue == null) {
                tv_lowpre.text = s_low.toString() + "/" + "0"
            } else {
                tv_lowpre.text = s_low.toString() + "/" + minValue.toString()
            }
        }

        //最高收缩压
        val maxsys = syslist.maxOrNull()
        val highsystoliccount = syslist.filter { it == maxsys }.count()
        Log.i("huashfkasg", "ds" + highsystoliccount)
        // Mirrors the lowest reading: the highest systolic wins, and on a tie the largest
        // diastolic among the tied hours is shown.
        if (highsystoliccount == 1) {
            val i = syslist.indexOf(maxsys)
            tv_higpre.text = maxsys.toString() + "/" + dialist[i].toString()
        } else {
            val maxlist = ArrayList<Int>()
            for (i: Int in syslist.indices) {
                if (syslist[i] == maxsys) {
                    maxlist.add(i)
                }
            }
            var s_high = 0
            for (i in maxlist) {
                if (s_high == 0) {
                    s_high = dialist[i]
                } else {
                    if (s_high < dialist[i]) {
                        s_high = dialist[i]
                    }
                }
            }
            if (maxsys == null) {
                tv_higpre.text = "0" + "/" + s_high.toString()
            } else {
                tv_higpre.text = maxsys.toString() + "/" + s_high.toString()
            }
        }

        //右bar char

        var max = dialist
        var min = dialist
        val yValue = ArrayList<BarEntry>()

        // The range is inclusive, giving 25 bars, so both input lists need at least 25 items; the
        // unfiltered lists keep the x value equal to the hour, and each bar stacks diastolic at
        // the bottom with systolic above it.
        for (it in 0..24) {
            min = listdiastolic
            max = listsystolic
            val low = min[it].toFloat()
            var high = max[it].toFloat()
            yValue.add(BarEntry(it.toFloat(), floatArrayOf(low, high)))
        }

        //y轴数据集
        val barDataSet = BarDataSet(yValue, this@BloodPress_Day_Fragment.getString(R.string.bptotal))
        //标签
        barDataSet.stackLabels = resources.getStringArray(R.array.bps)
        // Two colours per hour, in the same order as the two stack values of each entry.
        barDataSet.setColors(getColors(listdiastolic, listsystolic))
        //值的字体颜色
        barDataSet.valueTextColor = Color.WHITE
        //将 BarDataSet 转换为 BarData
        val data = BarData(barDataSet)

        //获取Y轴（左）
        val yAxis_left = bar_chart.getAxis(YAxis.AxisDependency.LEFT)
        //获取Y轴（右）
        val yAxis_right = bar_chart.getAxis(YAxis.AxisDependency.RIGHT)

        yAxis_left.setTextColor(Color.WHITE)
        yAxis_right.setTextColor(Color.WHITE)
        // Both axes start at 0 so hours without a reading sit on the baseline.
        yAxis_left.axisMinimum = 0f
        yAxis_right.axisMinimum = 0f

        //x轴
        val xAxis = bar_chart.xAxis
        xAxis.setTextColor(Color.WHITE)
        xAxis.position = XAxis.XAxisPosition.BOTTOM

        //设置数据
        bar_chart.setData(data)
        val description = Description()
        description.text = this@BloodPress_Day_Fragment.getString(R.string.hourbp)
        description.setTextColor(Color.WHITE)
        bar_chart.setDescription(description)
        bar_chart.setDrawGridBackground(false)
        //禁止缩放
        bar_chart.setScaleEnabled(false)

        val legend = bar_chart.legend
        legend.textColor = Color.WHITE
        // Redraw after the new data is set on the chart.
        bar_chart.postInvalidate()

        bar_chart.notifyDataSetChanged()
    }

    // Builds one colour pair per hour from fixed thresholds: inside 60–90 diastolic and 90–140
    // systolic is normal, under the lower bounds is low, and above either upper bound is high.
    private fun getColors(dialist: List<Int>, syslist: List<Int>): List<Int> {
        val list = ArrayList<Int>(dialist.size * 2)
        for (i: Int in dialist.indices) {
            // An hour without a reading gets the normal colour pair.
            if (dialist[i] == 0 && syslist[i] == 0) {
                list.add(Color.parseColor("#FB8C00"))
                list.add(Color.parseColor("#03A9F4"))
            } else if (dialist[i] <= 90 && syslist[i] <= 140) {
                // Example: 55/100 passes the upper check but fails here since diastolic is under
                // 60, so it gets the low colours; 95/150 never reaches this line and gets the high
                // colours.
                if (dialist[i] >= 60 && syslist[i] >= 90) {
                    //正常
                    list.add(Color.parseColor("#FB8C00"))
                    list.add(Color.parseColor("#03A9F4"))
                } else {//低血压
                    list.add(Color.parseColor("#FFFFFF"))
                    list.add(Color.parseColor("#9a9a9a"))
                }
            } else {//高血压
                list.add(Color.parseColor("#FB8C00"))
                list.add(Color.parseColor("#FF0000"))
            }
        }
        return list
    }

    //在Y轴上面添加警戒线
    fun addline(yAxis_left: YAxis) {
        // Draws reference lines at 60 and 140 on the given axis, the lower diastolic and upper
        // systolic bounds that getColors uses.
        val limitLine_low = LimitLine(60f, "Low Pressure")
        limitLine_low.lineColor = resources.getColor(R.color.violet)
        limitLine_low.lineWidth = 3f
        limitLine_low.textColor = Color.WHITE
        limitLine_low.textSize = 12f
        yAxis_left.addLimitLine(limitLine_low)

        val limitLine_high = LimitLine(140f, "High Pressure")
        limitLine_high.lineColor = resources.getColor(R.color.dialog_bg)
        limitLine_high.lineWidth = 3f
        limitLine_high.textColor = Color.WHITE
        limitLine_high.textSize = 12f
        yAxis_left.addLimitLine(limitLine_high)
    }

    override fun scrolllistener(data: Long) {
        if (imei != "") {
            // The timestamp is in milliseconds and the request uses seconds covering one day, e.g.
            // 86400000 asks for "86400" to "172800".
            bpPresenter.getbloodpress(imei, token, (data / 1000).toString(), (data / 1000 + 86400).toString())
        }
        // Expects the formatted value as a date and a time split by ';', with '-' between date
        // parts; the second date part is sent as the month even when no request was made.
        val month =
            AppUtils.formatDateAndTime((data / 1000).toString()).split(";")[0].split("-")[1]
        RxBus.send(ChangeMonthEvent(month))
    }

    override fun showbloodpress(bpbean: BloodPressBean) {
        val list = ArrayList<Int>()
        val listsys = ArrayList<Int>()
        // Status "1" carries readings; both lists start as 25 zeros so hours without data stay
        // empty.
        when (bpbean.status) {
            "1" -> {
                for (i in 0..24) {
                    list.add(0)
                    listsys.add(0)
                }
                for (info in bpbean.info) {
                    // The hour before the first ':' of the time part becomes the slot index;
                    // readings with an empty value are skipped, and a later reading in the same
                    // hour overwrites an earlier one.
                    val time =
                        AppUtils.formatDateAndTime(info.cstime).split(";")[1].split(":")[0]
                    Log.i("stephuoqu111", "stephuoqu" + time)
                    if (info.diastolic_pressure != "" && info.systolic_pressure != "") {
                        list[time.toInt()] = info.diastolic_pressure.toInt()
                        listsys[time.toInt()] = info.systolic_pressure.toInt()
                    }
                }
            }
            else -> {
                // With "-2" or any other status every slot stays 0, so the chart still gets 25
                // empty bars.
                for (i in 0..24) {
                    list.add(0)
                    listsys.add(0)
                }
            }
        }
        initchardata(list, listsys)
    }

    override fun dismissLoading() {
    }

    override fun showError(errorMsg: String, errorCode: Int) {
    }

    override fun showLoading() {
    }
}
