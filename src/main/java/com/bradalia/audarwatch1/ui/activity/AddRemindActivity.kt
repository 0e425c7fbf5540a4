/*
 * Creates or edits a watch alarm clock. An existing clock's fields arrive as intent extras. The
 * user picks the time with a 24-hour time picker and opens AddRemindRepeatActivity to choose the
 * repeat days. Save joins the days and time into one detail string and sends it through
 * ClockPresenter.addClock, and the outcome comes back through showAddClock or showError. The
 * presenter is attached during construction and detached in onDestroy.
 */
package com.bradalia.audarwatch1.ui.activity

import android.app.AlertDialog
import android.app.TimePickerDialog
import android.util.Log
import android.view.View

import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseActivity
import com.bradalia.audarwatch1.dbmodel.DeviceModel
import com.bradalia.audarwatch1.mvp.contract.ClockCotract
import com.bradalia.audarwatch1.mvp.model.bean.AddClockBean
import com.bradalia.audarwatch1.mvp.model.bean.ClockBean
import com.bradalia.audarwatch1.mvp.model.bean.DelClockBean
import com.bradalia.audarwatch1.mvp.presenter.ClockPresenter
import com.hazz.kotlinmvp.utils.WatchHistoryUtils
import kotlinx.android.synthetic.main.activity_add_remind.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.litepal.crud.DataSupport

class AddRemindActivity : BaseActivity(),View.OnClickListener,ClockCotract.ClockDataView {
    companion object {
        /**
         * Shared by all instances, so the value outlives this screen, and onResume re-reads it
         * each time the screen returns. The default means every day; a new clock starts from it.
         */
        var weeks: String = "1|2|3|4|5|6|7"
        /**
         * Names of the intent extras that initData reads when an existing clock is being edited.
         */
        var clockid: String="remind_id"
        var clock_detail: String="clock_detail"
        var statue: String="statue"
        var clocktime: String="clocktime"
    }

    override fun layoutId(): Int {
       return R.layout.activity_add_remind
    }
    val clockPresenter: ClockPresenter by lazy {
        ClockPresenter()
    }
    var token :String=""
    var imei :String=""
    /**
     * Calling clockPresenter here creates the lazy presenter while the activity is being built, so
     * it is attached before any request can call back.
     */
    init {
        clockPresenter.attachView(this)
    }
    var strhour:String="00"
    var strmin:String="00"
    var clock_id:String="";
    var clockdetail:String="";
    var clock_statue:String="";
    var clock_time:String="";
    override fun initData() {
        //修改闹钟得到闹钟信息
        clock_id=intent.getStringExtra(clockid)
        if(clock_id!=""){
            clockdetail=intent.getStringExtra(clock_detail)
            clock_statue=intent.getStringExtra(statue)
            clock_time=intent.getStringExtra(clocktime)
            weeks= clockdetail.split("&")[0]
            tv_timenum.text=clock_time
            strhour=clock_time.split(":")[0]
            strmin=clock_time.split(":")[1]
        }else{
            // A new clock resets the shared weeks to every day, so days left over from an earlier
            // edit are not reused.
            weeks="1|2|3|4|5|6|7"
        }

    }

    override fun onResume() {
        super.onResume()
        // Only the all-zero pattern is labelled one-time; any other pattern shows the user-defined
        // label.
        if(weeks=="0|0|0|0|0|0|0"){
            tv_stepnums.text = getString(R.string.onetimen)
        }else{
            tv_stepnums.text= getString(R.string.userdefined)
        }

    }

    override fun initView() {
        // The stored token and current device IMEI are sent with every addClock call. The nickname
        // comes from the first DeviceModel row whose IMEI matches.
        token= WatchHistoryUtils.get(this,"token", "")
        imei= WatchHistoryUtils.get(this,"currentdevice", "")
        if(imei!=""){
            val result =DataSupport.where("deviceimei = ?", imei).find(DeviceModel::class.java)
            if (result.size > 0) {
                tv_name.text = result[0].nickname
            }
        }
        but_remind_save.setOnClickListener(this)
        lin_time.setOnClickListener(this)
        lin_repeat.setOnClickListener(this)
        // Medicine starts as the highlighted reminder type. change_state resets all six type
        // buttons before it highlights the one passed in.
        change_state(but_medicine)
        voice_back.setOnClickListener(this)


    }
    override fun start() {
    }
    override fun onClick(v: View?) {
        when(v){
            but_remind_save->{
                // Both branches build the detail the same way: weeks "1|2|3|4|5|6|7" with 07:05
                // gives "1|2|3|4|5|6|7&0705_1". A new clock sends an empty id and state "1", while
                // an edit sends the stored id and state.
                if(clock_id==""){
                    //添加闹钟的提交
                    var clockdetail = weeks+"&"+strhour+strmin+"_1"
                    clockPresenter.addClock(token,imei,"",clockdetail,"1")

                }else{
                    Log.i("weeks11:","${weeks}")
                    //修改闹钟的提交
                    var clockdetail = weeks+"&"+strhour+strmin+"_1"
                    clockPresenter.addClock(token,imei,clock_id,clockdetail,clock_statue)

                }
            }
            lin_time->{
                showtime_dialog()
            }

            lin_repeat->{
                //重复
                startActivity<AddRemindRepeatActivity>()
            }
            voice_back->{
                finish()
            }
        }
    }
    fun showtime_dialog(){
        // The picker opens at the current strhour and strmin, with the true flag choosing 24-hour
        // mode. Hours and minutes below 10 get a leading zero, so 7:05 becomes "07" and "05" and
        // the time stays four digits in the detail.
        TimePickerDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK, TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
            strhour=hourOfDay.toString()
            strmin=minute.toString()
            if (hourOfDay < 10) {
                strhour = "0" + strhour
            }
            if (minute < 10) {
                strmin = "0" + strmin
            }
            tv_timenum.text =strhour+":"+strmin

        },strhour.toInt(),strmin.toInt(), true).show()
    }

    fun change_state(v:View?){
        but_medicine.background=getDrawable(R.drawable.remindnopress)
        but_water.background=getDrawable(R.drawable.remindnopress)
        but_sport.background=getDrawable(R.drawable.remindnopress)
        but_child.background=getDrawable(R.drawable.remindnopress)
        but_getup.background=getDrawable(R.drawable.remindnopress)
        but_define.background=getDrawable(R.drawable.remindnopress)
       v!!.background=getDrawable(R.drawable.remindpress)
    }

    override  fun showAddClock(resultinfo: AddClockBean) {
        Log.i("shezhichenggong",""+resultinfo)
        // Only status "1" closes the screen. Codes -2 to -5 each show their own toast, and any
        // other status shows nothing.
        if(resultinfo.status=="1"){
            toast(getString(R.string.clocksetsuccess))
            finish()
        }else if(resultinfo.status=="-2"){
            toast(getString(R.string.clocksetfail))
        }else if(resultinfo.status=="-3"){
            toast(getString(R.string.clocknotmodification))
        }else if(resultinfo.status=="-4"){
            toast(getString(R.string.addrepeatclock))
        }else if(resultinfo.status=="-5"){
            toast(getString(R.string.nopression))
        }
    }
    override fun showDelClock(resultinfo: DelClockBean) {
    }

    override fun showClock(resultinfo: ClockBean) {
    }


    override fun showError(errorMsg: String, errorCode: Int) {
        // Every request error shows the same message as status -2.
        toast(getString(R.string.clocksetfail))
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops presenter callbacks from reaching the destroyed activity.
        clockPresenter.detachView()
    }
}
