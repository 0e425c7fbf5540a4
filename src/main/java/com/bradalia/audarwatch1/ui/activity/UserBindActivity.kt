/*
 * Takes an IMEI typed by the user and posts it, with the stored token, to the imeiAdmin endpoint.
 * The reply decides where the user goes next. Status "1" opens NoAdminSetNameActivity, and any
 * other status opens FamilyInformationActivity with "where" set to "1". Both paths pass the IMEI
 * and close this screen.
 */
package com.bradalia.audarwatch1.ui.activity

import android.util.Log
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.api.UriConstant
import com.bradalia.audarwatch1.base.BaseActivity
import com.hazz.kotlinmvp.utils.WatchHistoryUtils
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import kotlinx.android.synthetic.main.activity_user_bind.*
import okhttp3.Call
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class UserBindActivity : BaseActivity(), View.OnClickListener {
    /**
     * Holds the IMEI read at click time so the asynchronous callback can forward it.
     */
    var strimei :String =""
    override fun start() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_user_bind
    }

    override fun initData() {
    }

    override fun initView() {
        button_save.setOnClickListener(this)
        useriv_back.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            button_save -> {
                // Only fully empty input is rejected; spaces or any other text are sent as typed.
                if (et_code.text.toString() == "") {
                    toast(getString(R.string.imeinotull))
                } else {
                    val token = WatchHistoryUtils.get(this, "token", "")
                    strimei=et_code.text.toString()
                    isadmin(token,et_code.text.toString())
                }
            }
            useriv_back -> {
                finish()
            }
        }
    }

    /**
     * Sends the form parameters asynchronously; routing happens in the callback.
     */
    fun isadmin(token: String, imei: String) {
        OkHttpUtils.post().url(UriConstant.BASE_URL + "Nbiot/user/imeiAdmin")
            .addParams("token", token)
            .addParams("imei", imei)
            .build().execute(object : StringCallback() {
                override fun onResponse(response: String, id: Int) {
                    Log.i("isadmin", response)
                    // A reply without a "status" field gives null, which is not "1", so it takes
                    // the FamilyInformationActivity path.
                    if (JSONObject.parseObject(response).getString("status") == "1") {
                        startActivity<NoAdminSetNameActivity>("imei" to strimei)
                        finish();
                    } else {
                        startActivity<FamilyInformationActivity>("imei" to strimei,"where" to "1")
                        finish();
                    }

                }

                // Network or server failures are ignored, so no toast is shown and the screen
                // stays open.
                override fun onError(call: Call, e: Exception, id: Int) {
                }
            })
    }

}
