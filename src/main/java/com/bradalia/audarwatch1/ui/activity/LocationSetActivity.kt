/*
 * Lets the user choose a time interval in minutes and a step interval, then sends both to the
 * server. The last saved values are read from WatchHistoryUtils at startup and shown in two text
 * views with unit suffixes. One shared HeightDialog edits either value, and the type field tells
 * onSave which view to update. Saving parses the numbers back out of the text views and passes
 * them, with the stored token and current device, to the presenter. Stored values change only when
 * the server reply has a success status.
 */
package com.bradalia.audarwatch1.ui.activity

import android.app.Dialog
import android.util.Log
import android.view.View
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseActivity
import com.bradalia.audarwatch1.mvp.contract.UserConfigCotract
import com.bradalia.audarwatch1.mvp.model.bean.parser.ResultInfo
import com.bradalia.audarwatch1.mvp.presenter.UserConfigPresenter
import com.bradalia.audarwatch1.ui.view.HeightDialog
import com.bradalia.audarwatch1.ui.view.whellview.AbstractBaseDialog
import com.hazz.kotlinmvp.utils.WatchHistoryUtils
import kotlinx.android.synthetic.main.activity_location_set.*
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.toast

class LocationSetActivity : BaseActivity(), View.OnClickListener, AbstractBaseDialog.OnSaveListener,
        UserConfigCotract.Interface_UserConfigView {

    lateinit var setdialog: HeightDialog
    val userConfigPresenter: UserConfigPresenter by lazy {
        UserConfigPresenter()
    }

    /**
     * Chooses which text view onSave writes; it is set just before each dialog opens.
     */
    var type = 0
    val timelist: ArrayList<String>
    val steplist: ArrayList<String>
    lateinit var dialog: Dialog;

    val TIMETYPE = 0
    val DISTTYPE = 1
    var stepspre:String="500"
    var timepres:String="120"
    init {
        timelist= arrayListOf()
        steplist= arrayListOf()
        // Attached at construction, before the layout exists, and detached in onDestroy.
        userConfigPresenter.attachView(this)
    }

    override fun layoutId(): Int = R.layout.activity_location_set

    override fun initData() {

        // Builds 72 time options from 5 to 360 in steps of 5; the step list below gets 10 options
        // from 100 to 1000.
        var i=5
        while (i<=360){
        timelist.add(i.toString())
            i+=5
        }
        var steps=100
        while (steps<=1000){
            steplist.add(steps.toString())
            steps+=100
        }


    }

    override fun initView() {
        locationiv_back.setOnClickListener(this)
        lin_dist_fre.setOnClickListener(this)
        lin_time_fre.setOnClickListener(this)
        tv_save.setOnClickListener(this)
        // The defaults "120" and "500" apply when nothing has been stored yet.
        timepres=WatchHistoryUtils.get(this,"time_fre","120")
        stepspre=WatchHistoryUtils.get(this,"stepsfre","500")
        tv_timenum.text=timepres+getString(R.string.minutes)
        tv_stepnums.text=stepspre+getString(R.string.steps)


    }

    override fun start() {
    }

    override fun onClick(v: View?) {
        if(v == locationiv_back){
            finish()
        }else if(v == lin_dist_fre){
            type=DISTTYPE
            // The dialog is created once and reused for both kinds of value, so its title, unit,
            // data and current item are reset on every open.
            if(!this::setdialog.isInitialized){
            setdialog= HeightDialog(this)}
            setdialog.showTitle(getString(R.string.dist_fre))
            setdialog.showUnit(getString(R.string.steps))
            setdialog.setData(steplist)
            setdialog.setCurrentItem(stepspre)
            setdialog.show()
            setdialog.onSave(this)
        }else if(v ==lin_time_fre){
            type=TIMETYPE
            if(!this::setdialog.isInitialized){
                setdialog= HeightDialog(this)}
            setdialog.showTitle(getString(R.string.time_fre))
            setdialog.showUnit(getString(R.string.minutes))
            setdialog.setData(timelist)
            setdialog.setCurrentItem(timepres)
            setdialog.show()
            setdialog.onSave(this)
        }else if(v== tv_save){
            // showUserConfigData and showError both dismiss this dialog, so they rely on this
            // assignment having run first.
            dialog= indeterminateProgressDialog(getString(R.string.saveing), getString(R.string.waiting))
            val imei=WatchHistoryUtils.get(this,"currentdevice","")
            val token = WatchHistoryUtils.get(this,"token","")
            Log.i("wode imeishi:","imei:"+imei)
            // Recovers the bare number by splitting on the unit suffix: for "120" followed by the
            // minutes string, the split gives "120" and an empty string, and index 0 keeps "120".
            var time=tv_timenum.text.toString().split(getString(R.string.minutes))[0]
            var step=tv_stepnums.text.toString().split(getString(R.string.steps))[0]
            userConfigPresenter.SetUserConfig(token,imei,time,step)
        }
    }

    override fun onSave(data: String?) {
        when(type){
            TIMETYPE->{
                tv_timenum.text=data+getString(R.string.minutes)
            }
            DISTTYPE->{
                tv_stepnums.text=data+getString(R.string.steps)

            }
        }
    }

    override fun showUserConfigData(resultinfo: ResultInfo) {
        Log.i("audarmainuserconfig",resultinfo.toString())
        dialog.dismiss()
        // Statuses "1" and "-2" both count as saved. Any status other than these and "-5" only
        // closes the progress dialog and leaves the screen open.
        when(resultinfo.status){
            "1","-2"->{
                var time=tv_timenum.text.toString().split(getString(R.string.minutes))[0]
                WatchHistoryUtils.put(this,"time_fre",time)
                var step=tv_stepnums.text.toString().split(getString(R.string.steps))[0]
                WatchHistoryUtils.put(this,"stepsfre",step)
                toast(getString(R.string.save_success))
                finish()
            }
            "-5"->{
                toast(getString(R.string.nopression))
                finish()
            }
        }
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    /**
     * A failed request leaves the stored values unchanged and keeps the screen open.
     */
    override fun showError(errorMsg: String, errorCode: Int) {
        dialog.dismiss()
        toast(getString(R.string.save_fail))
    }

    override fun onDestroy() {
        super.onDestroy()
        userConfigPresenter.detachView()
    }
}
