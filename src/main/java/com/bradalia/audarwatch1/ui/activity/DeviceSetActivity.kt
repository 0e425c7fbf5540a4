/*
 * Shows the settings menu for the current watch, sending each row tap to its own settings screen
 * or, for factory reset, to a confirmation dialog. The token and imei that reset posts to the
 * restore endpoint are the ones read from stored preferences in initData. A successful reset
 * publishes a ChangeImeiEvent built from two empty strings on RxBus.
 */
package com.bradalia.audarwatch1.ui.activity

import android.app.AlertDialog
import android.app.Dialog
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.api.UriConstant
import com.bradalia.audarwatch1.base.BaseActivity
import com.bradalia.audarwatch1.eventbus.ChangeImeiBean
import com.bradalia.audarwatch1.eventbus.ChangeImeiEvent
import com.bradalia.audarwatch1.eventbus.RxBus
import com.hazz.kotlinmvp.utils.WatchHistoryUtils
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import kotlinx.android.synthetic.main.activity_device_set.*
import okhttp3.Call
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class DeviceSetActivity :BaseActivity(),View.OnClickListener{

    /**
     * Both start empty and are filled in initData; reset sends whatever they hold at that moment.
     */
    var token = ""
    var imei = ""
    /**
     * Assigned in reset just before the request is sent, so both callbacks below find it set when
     * they dismiss it.
     */
    lateinit var dialog: Dialog

    override fun onClick(v: View?) {
        when(v){
            lin_location -> {startActivity<LocationSetActivity>()}
            deviceiv_back -> finish()
            lin_tragetstep ->{ startActivity<TragetStepActivity>()}
            lin_bp ->{ startActivity<BpCalibrationActivity>()}
            lin_warn ->{ startActivity<WarnSetActivity>()}
            lin_refactoy ->{ resetdialog()}

        }
    }

    /**
     * Only the positive button leads to reset; cancelling sends nothing.
     */
    fun resetdialog() {
        val builder =  AlertDialog.Builder(this)
        builder.setIcon(R.drawable.reset)
        builder.setTitle(getString(R.string.resettitle))
        builder.setMessage(getString(R.string.resettext))
        builder.setPositiveButton(getString(R.string.sure)) { _, _ -> reset() }
        builder.setNegativeButton(getString(R.string.cancel)) { _, _ -> }
        builder.show()
    }

    // Asks the server to restore the current device to factory settings
    fun reset() {
        dialog = indeterminateProgressDialog(getString(R.string.setting), getString(R.string.waiting))
        OkHttpUtils.post().url(UriConstant.BASE_URL + "Nbiot/user/restore_factory")
                .addParams("imei",imei)
                .addParams("token", token)
                .build()
                .execute(object : StringCallback() {
                    override fun onResponse(response: String, id: Int) {
                        dialog.dismiss()
                        val jsonObject = JSONObject.parseObject(response)
                        // Status "1" counts as success, "-2" gets the not-admin message, and any
                        // other status falls to the generic failure toast.
                        if (jsonObject.getString("status") == "1") {
                            RxBus.send(ChangeImeiEvent(ChangeImeiBean("","")))
                            toast(getString(R.string.setsuccess))

                        }else if(jsonObject.getString("status")=="-2"){
                            toast(getString(R.string.notadmindothis))

                        }else{
                            toast(getString(R.string.setfail))

                        }

                    }

                    // A network or HTTP failure closes the progress dialog and shows the same
                    // failure toast as an unknown status.
                    override fun onError(call: Call, e: Exception, id: Int) {
                        dialog.dismiss()
                        toast(getString(R.string.setfail))
                    }

                })

    }

    override fun initData() {
        token = WatchHistoryUtils.get(MyApplication.context,"token","")
        imei = WatchHistoryUtils.get(MyApplication.context,"currentdevice","")
    }

    override fun onResume() {
        super.onResume()
        // Read on each resume, so a target changed in TragetStepActivity shows on return; "10000"
        // is shown when none is stored.
        tv_traget_steps.text = WatchHistoryUtils.get(this,"tragetstep","10000")
    }

    override fun start() {
    }

    override fun initView() {
        lin_location.setOnClickListener(this)
        deviceiv_back.setOnClickListener(this)
        lin_bp.setOnClickListener(this)
        lin_tragetstep.setOnClickListener(this)
        lin_warn.setOnClickListener(this)
        lin_refactoy.setOnClickListener(this)
        // Only the exact value "china" hides the reset card; an empty or any other stored value
        // shows it.
        if (WatchHistoryUtils.get(MyApplication.context,"service","")=="china"){
            cv_refactoy_set.visibility = View.GONE
        }else{
            cv_refactoy_set.visibility = View.VISIBLE
        }

    }

    override fun layoutId(): Int {
        return R.layout.activity_device_set
    }

}
