/*
 * Edits the device number saved under "bracelet_emi" and can link a phone number to it on a
 * server. Clear empties both the field and the saved value. Reset with an empty phone field only
 * saves the typed number locally. With a phone number, it posts both numbers through OkHttp
 * asynchronously. The callbacks arrive off the main thread, so each one stores the outcome in
 * `statue_bol` and posts this activity as a `Runnable` to the UI thread. There `run` shows a
 * success toast and closes the screen, or shows a failure toast.
 */
package com.bradalia.audarwatch1.ui.activity

import android.util.Log
import android.view.View

import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseActivity
import com.bradalia.audarwatch1.mvp.model.bean.BinAuriBean
import com.google.gson.Gson
import com.hazz.kotlinmvp.utils.WatchHistoryUtils
import com.king.kotlinmvp.net.RetrofitManager

import java.io.IOException

import kotlinx.android.synthetic.main.setcode.*

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.jetbrains.anko.toast

class SetCodeActivity:BaseActivity(), View.OnClickListener,Callback,Runnable{
    /**
     * Written by the network callbacks just before `runOnUiThread`, and read by `run` to pick the
     * toast.
     */
    var statue_bol =false
    override fun initView() {
        val emi= WatchHistoryUtils.get(this,"bracelet_emi" ,"")
        ed_emi.setText(emi)
        but_clear.setOnClickListener(this)
        but_reset.setOnClickListener(this)
    }


    override fun start() {

    }

    override fun initData() {

    }

    override fun onClick(v: View?) {
        when (v) {
            but_clear -> {
                ed_emi.setText("")
                WatchHistoryUtils.put(this,"bracelet_emi","")
                toast(getString(R.string.clearsuccess))
            }
            but_reset -> {
                // An empty phone field means a local save only, with no request and no server
                // check.
                if(ed_phone.text.toString()=="") {
                    WatchHistoryUtils.put(this,"bracelet_emi", ed_emi.text.toString())
                    toast(getString(R.string.resetsuccess))
                }else {
                    val uri: String = "https://watchmaker.example/index.php/Ecg/index/addPhone"
                    val formBody = FormBody.Builder()
                    val request: Request
                    formBody.add("imei", ed_emi.text.toString())
                    formBody.add("phone", ed_phone.text.toString())
                    request = Request.Builder().url(uri).post(formBody.build()).build()
                    // The request is queued, and this activity receives `onFailure` or
                    // `onResponse` on an OkHttp worker thread.
                    OkHttpClient.Builder().addInterceptor(RetrofitManager.watchServer).build().newCall(request).enqueue(this)

                }
            }



        }
    }


    /**
     * A network failure reports through `run` with the failure toast and keeps the screen open for
     * a retry.
     */
    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
        Log.d("kwwl","获取数据失败了")
        statue_bol=false
        runOnUiThread(this)
    }

    override fun onResponse(call: Call, response: Response) {
        // A non-2xx response gives no toast and leaves the screen open; its body is closed unread.
        if (response.isSuccessful) {
            val gson =  Gson()
            // `string()` reads the whole body and closes it.
            val bindBean=gson.fromJson<BinAuriBean>(response.body!!.string(),BinAuriBean::class.java)
            // Only status "0" counts as success; any other value shows the failure toast.
            if (bindBean.status=="0"){
                statue_bol=true
                runOnUiThread(this)
            }else{
                statue_bol=false
                runOnUiThread(this)
            }
        } else response.close()
    }

    /**
     * Runs on the UI thread via `runOnUiThread`, so toasts and `finish` are called from the main
     * thread.
     */
    override fun run() {
        if (statue_bol){
            toast(getString(R.string.bindaurisuccess))
            finish()
        }else{
            toast(getString(R.string.bindaurifail))
        }
    }

    override fun layoutId(): Int {
        return R.layout.setcode
    }
}
