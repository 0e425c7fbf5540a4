/*
 * Shows one day of a watch's activity: hourly step bars, a progress ring against a stored step
 * target, and distance and calorie totals. The fragment is also the presenter's view, so the
 * presenter is attached at construction and detached in onDestroy. Scrolling the TimelineView
 * calls scrolllistener with a millisecond timestamp. That call sends three presenter requests,
 * whose answers come back through showStep, showDis and showCal to fill the chart and text views.
 * Each scroll also posts the chosen month on RxBus.
 */
package com.bradalia.audarwatch1.ui.fragment

import android.graphics.Color
import android.util.Log
import android.webkit.WebView
import android.widget.TextView
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseFragment
import com.bradalia.audarwatch1.eventbus.ChangeMonthEvent
import com.bradalia.audarwatch1.eventbus.RxBus
import com.bradalia.audarwatch1.mvp.contract.StepCalDisCotract
import com.bradalia.audarwatch1.mvp.model.bean.CalBean
import com.bradalia.audarwatch1.mvp.model.bean.DIstanceBean
import com.bradalia.audarwatch1.mvp.model.bean.StepBean
import com.bradalia.audarwatch1.mvp.presenter.StepCalDisPresenter
import com.bradalia.audarwatch1.ui.customview.StepProgressView
import com.bradalia.audarwatch1.ui.view.TimelineView
import com.bradalia.audarwatch1.utils.AppUtils
import com.bradalia.audarwatch1.utils.DataUtil
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler
import com.hazz.kotlinmvp.utils.WatchHistoryUtils

/**
 * Implements IValueFormatter itself, so the chart's bar labels are produced by getFormattedValue
 * below.
 */
class Step_Day_Fragment : BaseFragment(), TimelineView.ScrollListener,StepCalDisCotract.StepCalDisDataView,IValueFormatter {


    /**
     * Day labels from DataUtil, handed to the timeline in initTimelineViewDate.
     */
    var daylist: ArrayList<String>? = null
    var token: String =""
    var imei: String =""
    /**
     * Kept as a string because it is stored and shown as text; initprogress converts it with
     * toFloat() on each call.
     */
    var stepnum: String =""
    /**
     * Created lazily on first access, which is the init block below, so the view is attached
     * before any lifecycle callback.
     */
    val stepcaldisPresenter: StepCalDisPresenter by lazy { StepCalDisPresenter() }

    companion object {
        /**
         * Always returns a new, argument-free fragment.
         */
        fun getInstance(title: String): Step_Day_Fragment {

            return Step_Day_Fragment()
        }
    }

    init {
        stepcaldisPresenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        stepcaldisPresenter.detachView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_day_step;
    }

    override fun lazyLoad() {


    }

    /**
     * Reads token, device id and step target from WatchHistoryUtils before drawing the timeline
     * and an empty ring, so initprogress divides by the stored target. The target falls back to
     * "10000" when none is saved.
     */
    override fun initView() {
        view!!.findViewById<WebView>(R.id.webview).loadDataWithBaseURL("", getString(R.string.stepcontent), "text/html", "utf-8", "")

        token = WatchHistoryUtils.get(context!!, "token", "")
        imei = WatchHistoryUtils.get(context!!,"currentdevice","")
        stepnum = WatchHistoryUtils.get(context!!,"tragetstep","10000")

        initTimelineViewDate()
        initprogress(0)

        view!!.findViewById<TextView>(R.id.tv_steptraget).text = stepnum + getString(R.string.steps)
    }


    /**
     * Expects at least 25 values, one per slot 0..24, and uses the slot index as the bar's x
     * value. A shorter list throws IndexOutOfBoundsException.
     */
    fun initchardata(liststepdata:ArrayList<Int>) {
        var yVals1 = ArrayList<BarEntry>()
        val xAxisValuesTimeTemp = ArrayList<Int>()

        for (i in 0 .. 24){
            xAxisValuesTimeTemp.add(i)
            yVals1.add(BarEntry(i.toFloat(), liststepdata[i].toFloat()))
        }

        var barDataSet = BarDataSet(yVals1, getString(R.string.steptotal))

        for ( i in 0 .. 24) {
            // Colours cycle every four bars by x value. For example, bar 5 gives 5 % 4 = 1 and
            // takes the second colour.
            barDataSet.colors = getColors(xAxisValuesTimeTemp)

        }

        barDataSet.valueTextColor = Color.WHITE

        barDataSet.valueFormatter = this

        val data = BarData(barDataSet)

        // Both y axes start at 0, so an all-zero day still draws from the baseline.
        val yl = view!!.findViewById<BarChart>(R.id.step_day_barchart).getAxis(YAxis.AxisDependency.LEFT)
        val yr = view!!.findViewById<BarChart>(R.id.step_day_barchart).getAxis(YAxis.AxisDependency.RIGHT)
        yl.textColor = Color.WHITE
        yr.textColor = Color.WHITE
        yl.axisMinimum = 0f
        yr.axisMinimum = 0f

        val xAxis = view!!.findViewById<BarChart>(R.id.step_day_barchart).xAxis
        xAxis.textColor = Color.WHITE

        view!!.findViewById<BarChart>(R.id.step_day_barchart).data = data

        val desc = Description()
        desc.text = ""
        desc.textColor = Color.WHITE

        view!!.findViewById<BarChart>(R.id.step_day_barchart).description = desc
        view!!.findViewById<BarChart>(R.id.step_day_barchart).setDrawGridBackground(false)
        view!!.findViewById<BarChart>(R.id.step_day_barchart).setScaleEnabled(false)

        val legend = view!!.findViewById<BarChart>(R.id.step_day_barchart).legend
        legend.textColor = Color.WHITE

        val xl = view!!.findViewById<BarChart>(R.id.step_day_barchart).xAxis
        xl.position = XAxis.XAxisPosition.BOTTOM
        // Grid-line settings are applied after the data is set, then the chart is redrawn and told
        // its data changed.
        barremoveine(view!!.findViewById(R.id.step_day_barchart))

        view!!.findViewById<BarChart>(R.id.step_day_barchart).postInvalidate()
        view!!.findViewById<BarChart>(R.id.step_day_barchart).notifyDataSetChanged()
    }

    /**
     * Bar labels drop the fraction by truncation; 1234.7 becomes "1234".
     */
    override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
        return value.toInt().toString()
    }

    /**
     * Draws the left axis zero line and hides the x-axis and left-axis grid lines; right-axis grid
     * lines are left as they are.
     */
    fun barremoveine(barchar: BarChart){
        val leftAxis = barchar.axisLeft
        leftAxis.setDrawZeroLine(true) // draw a zero line
        val xAxis = barchar.xAxis
        xAxis.setDrawGridLines(false)
        val leftAxis1 = barchar.axisLeft
        leftAxis1.setDrawGridLines(false)
    }

    private fun getColors(listAll: List<Int>): List<Int> {
        val colors = ArrayList<Int>()

        // Each value picks one of four branches by its remainder mod 4, so the result is as long
        // as the input when all values are non-negative.
        for (i in listAll.indices) {
            if (listAll[i] % 4 == 0) {
                colors.add(Color.parseColor("#FB8C00"))
            } else if (listAll[i] % 4 == 1) {
                colors.add(Color.parseColor("#03A9F4"))
            } else if (listAll[i] % 4 == 2) {
                colors.add(Color.parseColor("#455ada"))
            } else if (listAll[i] % 4 == 3) {
                colors.add(Color.parseColor("#ff0000"))
            }
        }
        return colors
    }


    /**
     * Gives the ring both a percentage text and an angle. With step 2500 and target "10000":
     * 2500*100/10000 = 25.0, which shows "25.00%"; 0.25*360 = 90 degrees.
     */
    private fun initprogress(step:Int) {

        val formate = "%.2f"
        view!!.findViewById<StepProgressView>(R.id.day_active_progress).updateTextValue(step,
                String.format(formate, ((step * 100) / stepnum.toFloat())) + "%")

        // progress as an angle out of a full circle
        var angle=((step / stepnum.toFloat()) * 360).toInt();
        view!!.findViewById<StepProgressView>(R.id.day_active_progress).setProgress(angle)

    }


    private fun initTimelineViewDate() {

        // The activity's display width is passed to the timeline, and this fragment is registered
        // as its scroll listener.
        daylist = DataUtil.getDayTimeData(activity)
        view!!.findViewById<TimelineView>(R.id.timeline).setParameter(0, daylist, activity!!.windowManager.defaultDisplay.width, 5.0f, this)

    }

    override fun scrolllistener(data: Long) {
        // Converts milliseconds to seconds; the step query then spans this second and the next
        // 86400.
        val timedata = data / 1000
        var cstime=AppUtils.formatDateAndTime(timedata.toString())
        // The date part, before ";", is split on "-", and its second field is sent as the month.
        var calendar=cstime.split(";")[0].split("-")
        var month:String = calendar[1]

        // Without a stored device id no request is made, but the month event is still sent.
        if (imei!="") {
            // steps are requested for one day, in seconds
            stepcaldisPresenter.getStep(imei,token,timedata.toString(),(timedata+86400).toString())
            // Distance and calories are asked for by date string, with the same date as start and
            // end.
            stepcaldisPresenter.getDis(imei,token,cstime.split(";")[0],cstime.split(";")[0])
            stepcaldisPresenter.getCal(imei,token,cstime.split(";")[0],cstime.split(";")[0])
        }

        RxBus.send(ChangeMonthEvent(month))
    }


    /**
     * Each hourly record overwrites the slot for its hour, so a later record in the same hour
     * replaces an earlier one instead of adding to it.
     */
    override fun showStep(stepinfo: StepBean) {
        Log.i("devstepday",stepinfo.toString())
        val liststepdata = ArrayList<Int>()
        // initchardata reads 25 slots, so every status fills them before drawing.
        if (stepinfo.status == "1") {
            val ssize = stepinfo.info.size
            for ( i in 0 .. 24){
                liststepdata.add(0)

            }
            for (sdata in stepinfo.info[0].data) {
                // the hour of the record picks the bar it belongs to
                val currentTimes = AppUtils.formatDateAndTime(sdata.cstime).split(";")[1].split(":")
                val hour = currentTimes[0].toInt()
                // The step value is parsed with toInt(), so a non-numeric value throws here.
                liststepdata[hour]=sdata.step.toInt()
            }
        }else{

            for ( i in 0 .. 24){
                liststepdata.add(0)

            }

        }
        // The total is read from info[0] for "1" and "-2"; any other status has none.
        var total=if (stepinfo.status == "1" || stepinfo.status == "-2") stepinfo.info[0].total.toInt() else 0
        // The ring, chart and total text are all redrawn from this one answer.
        initprogress(total)
        initchardata(liststepdata)
        view!!.findViewById<TextView>(R.id.tv_day_totalstep).text = total.toString() + getString(R.string.steps)
    }

    override fun showDis(disinfo: DIstanceBean) {
        Log.i("disinfo",disinfo.toString())
        if (disinfo.status == "1"){
            var  distance = disinfo.info[0].distance.toFloat()

            // The raw distance is divided by 1000; 2500 shows as "2.5".
            view!!.findViewById<TextView>(R.id.day_tv_km_valuse).text = (distance/1000).toString()


        }else{

            view!!.findViewById<TextView>(R.id.day_tv_km_valuse).text = "--"
        }
    }

    /**
     * Any status other than "1" shows "--" instead of a value.
     */
    override fun showCal(calinfo: CalBean) {
        Log.i("calinfo",calinfo.toString())
        if (calinfo.status == "1"){
            var  calorie = calinfo.info[0].calorie.toString()

            view!!.findViewById<TextView>(R.id.day_tv_cal_valuse).text =   calorie

        }else{

            view!!.findViewById<TextView>(R.id.day_tv_cal_valuse).text = "--"
        }
    }

    /**
     * The loading and error callbacks required by the contract do nothing here, so a failed
     * request leaves the previous values on screen.
     */
    override fun showLoading() {

    }

    override fun dismissLoading() {
    }

    override fun showError(errorMsg: String, errorCode: Int) {


    }


}
