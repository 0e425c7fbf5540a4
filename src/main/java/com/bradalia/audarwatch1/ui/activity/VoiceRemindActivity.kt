/*
 * Shows a device's medicine reminders and lets the user open the add screen while fewer than eight
 * exist. A single ClockPresenter held in the companion object is attached when the activity is
 * constructed. On every resume it fetches the list with the token and device id read in initData.
 * showClock parses each entry into a RemindBean, refills the adapter and updates the count text.
 * The companion calls for delete and state change go through the same presenter, and a successful
 * delete triggers a fresh fetch behind a progress dialog.
 */
package com.bradalia.audarwatch1.ui.activity

import android.app.ProgressDialog
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View

import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseActivity
import com.bradalia.audarwatch1.mvp.contract.ClockCotract
import com.bradalia.audarwatch1.mvp.model.bean.AddClockBean
import com.bradalia.audarwatch1.mvp.model.bean.ClockBean
import com.bradalia.audarwatch1.mvp.model.bean.DelClockBean
import com.bradalia.audarwatch1.mvp.presenter.ClockPresenter
import com.bradalia.audarwatch1.ui.adapter.RemindAdapter
import com.bradalia.audarwatch1.ui.adapter.adapter_bean.RemindBean
import com.hazz.kotlinmvp.utils.WatchHistoryUtils

import kotlinx.android.synthetic.main.activity_voice_remind.*

import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class VoiceRemindActivity : BaseActivity(),View.OnClickListener,  ClockCotract.ClockDataView {
    override fun showDelClock(resultinfo: DelClockBean) {

        Log.i("ceshishuju",resultinfo.toString())

        // Status "1" reopens the progress dialog before refetching, so showClock or showError has
        // a dialog to dismiss.
        if (resultinfo.status == "1"){//成功
            dialog = indeterminateProgressDialog(getString(R.string.getdateing), getString(R.string.waiting))
            clockPresenter.getClock(imei, token)
        } else if (resultinfo.status == "-5"){//无权限
            toast(resources.getString(R.string.nopression))
        }
    }

    override fun showAddClock(resultinfo: AddClockBean) {
        Log.i("huang", "增加闹钟：" + resultinfo.toString())

        if (resultinfo.status == "-5") {//无权限
            toast(resources.getString(R.string.nopression))
        }
    }

    override fun showClock(resultinfo: ClockBean) {

        if (dialog.isShowing) {
            dialog.dismiss()
        }

        // The list is cleared before the status check, so "-2" pushes an empty list to the
        // adapter, while "-5" leaves the adapter showing its previous rows.
        clocklist.clear()
        Log.i("changestate111", resultinfo.toString())
        if (resultinfo.status == "1"){//成功
            for (info in resultinfo.info) {
                // medicineclock: "<weekdays separated by |>&<HHmm>_..."
                var clock = info.medicineclock.split("&")
                // For "1|3|5&0830_x", week becomes ["1","3","5"] and time[0] becomes "0830".
                var week = clock[0].split("|")
                var time = clock[1].split("_")
                var timebuff = StringBuffer(time[0])
                // The colon goes after the first two characters, so "0830" is shown as "08:30".
                timebuff.insert(2, ":")
                var remindBean = RemindBean(info.id,getString(R.string.eatmedicine), timebuff.toString(), info.status, "", week, info.medicineclock)

                clocklist.add(remindBean)
            }
            remindAdapter.setDateList(clocklist)
            settext(clocklist.size)

        }else if (resultinfo.status == "-2"){//暂无闹钟
            remindAdapter.setDateList(clocklist)
            settext(0)
        } else if (resultinfo.status == "-5"){//无权限
            toast(resources.getString(R.string.nopression))
        }
    }

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    /**
     * The dialog is dismissed here as well, so a failed fetch does not leave the spinner up.
     */
    override fun showError(errorMsg: String, errorCode: Int) {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
        toast(errorMsg)
    }

    var imei: String = ""
    var token: String = ""
    var clocklist: ArrayList<RemindBean> = ArrayList<RemindBean>()

    /**
     * The initializer runs at construction, before initData. Because the presenter is shared, the
     * most recently created instance becomes its view and receives every callback.
     */
    init {
        clockPresenter.attachView(this)
    }

    companion object {
        /**
         * Read on every use, so changestate sends the stored token and device of the moment.
         */
        val storedToken: String get() = WatchHistoryUtils.get(MyApplication.context, "token", "")
        val storedImei: String get() = WatchHistoryUtils.get(MyApplication.context, "currentdevice", "")

        /**
         * The presenter is created lazily once and shared by all instances and by the companion
         * functions.
         */
        val clockPresenter by lazy { ClockPresenter() }

        /**
         * The result reaches showDelClock on whichever instance is attached at that moment.
         */
        fun delclock(token: String, id: String) {
            clockPresenter.delClock(token, id)
        }

        /**
         * This goes through addClock with the stored token and device rather than instance fields,
         * so no activity instance is needed to call it.
         */
        fun changestate(status: String, id: String, clockDetail: String) {
            Log.i("changestate:", status + id + clockDetail)
            clockPresenter.addClock(storedToken,storedImei,id,clockDetail,status)
        }
    }

    override fun initData() {
        token = WatchHistoryUtils.get(this, "token", "")
        imei = WatchHistoryUtils.get(this, "currentdevice", "")

        Log.i("clockdetail", "00000" + imei)

        dialog = indeterminateProgressDialog(getString(R.string.getdateing), getString(R.string.waiting))
    }

    override fun start() {

    }
    override fun layoutId(): Int {
        return R.layout.activity_voice_remind
    }


    override fun onResume() {
        super.onResume()
        // Fetching on every resume refreshes the list after returning from AddRemindActivity.
        clockPresenter.getClock(imei, token)
    }

    override fun initView() {
        voice_back.setOnClickListener(this)

        img_add_device.setOnClickListener(this)

        settext(0)

        remindAdapter = RemindAdapter(MyApplication.context, ArrayList())
        remind_recyclerview.setHasFixedSize(true)
        // With the reverse-layout flag set to true, the first list item is drawn at the bottom and
        // later items stack upward.
        remind_recyclerview.layoutManager = LinearLayoutManager(MyApplication.context, LinearLayoutManager.VERTICAL, true)
        remind_recyclerview.adapter = remindAdapter

    }

    fun settext(times: Int) {
        // The cap of eight is hard-coded here. With 3 reminders the text reads 3 used and 5 more
        // allowed.
        tv_remind_time.text = getString(R.string.alreadyremind) + " " + times + " " + getString(R.string.remindtimes) + "," +  getString(R.string.canaddremind) + " " + (8 - times) + " " + getString(R.string.remindtimes)
    }

    lateinit var dialog: ProgressDialog

    override fun onClick(v: View?) {
        when (v) {
            voice_back -> finish()
            // This uses the same cap of eight as settext. A new reminder is opened with an empty
            // clockid extra.
            img_add_device -> if (clocklist.size < 8) {
                    startActivity<AddRemindActivity>(AddRemindActivity.clockid to "")
            } else {
                toast(getString(R.string.clocksetfail))
            }
        }
    }

    lateinit var remindAdapter: RemindAdapter

    override fun onDestroy() {
        super.onDestroy()
        // Another instance may have attached itself since; only this one's attachment is ended.
        if (clockPresenter.mRootView === this) clockPresenter.detachView()
    }
}
