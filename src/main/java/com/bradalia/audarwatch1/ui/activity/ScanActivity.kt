/*
 * Reads a device code with the camera and checks it before looking up the user's role for that
 * device. Each scan result is posted as a message and handled about 50 ms later by `handler`,
 * which closes the camera and rejects codes containing "http" or not exactly 15 characters long.
 * An accepted code is stored in `imei` and sent with the saved token to the `imeiAdmin` endpoint.
 * Status "1" in the reply opens the set-name screen; any other status opens the family-information
 * screen. A rejected code or a network error restarts scanning, and the manual-entry button leaves
 * for the bind screen instead.
 */
package com.bradalia.audarwatch1.ui.activity

import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View

import com.alibaba.fastjson.JSONObject
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.api.UriConstant
import com.bradalia.audarwatch1.base.BaseActivity
import com.hazz.kotlinmvp.utils.WatchHistoryUtils
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import kotlinx.android.synthetic.main.activity_scan.*

import me.devilsen.czxing.code.BarcodeFormat
import me.devilsen.czxing.view.ScanListener

import okhttp3.Call

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class ScanActivity:BaseActivity(),ScanListener, View.OnClickListener{

    val SCANSUCCESS=0
    val IMEI="imei"
    var imei:String=""
    /**
     * Created with the no-argument constructor while the activity is built, so messages are
     * handled on the main thread where camera and toast calls belong.
     */
    val handler=object :Handler(){
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when(msg!!.what){
                SCANSUCCESS->{
                    // The camera closes on every result; each rejected code, or a failed admin
                    // check, restarts scanning so the user can try again.
                    scan.closeCamera()

                    // The "http" test runs first, so a 15-character code containing "http" gets
                    // the scan-error toast; a 14-character code gets the length toast.
                    if (msg.obj.toString().contains("http")){
                        scan.startScan()
                        toast(getString(R.string.errorqcscan))
                    }else if (msg.obj.toString().length!=15){
                        scan.startScan()
                        toast(getString(R.string.qccodelenghterror))
                    }else{
                        imei = msg.obj.toString()
                        // The token saved under "token" falls back to the default when absent and
                        // is sent as is.
                        val token:String= WatchHistoryUtils.get(MyApplication.context ,"token","")
                        isadmin(token,msg.obj.toString())
                    }

                }
            }
        }
    }

    override fun onOpenCameraError() {
    }

    /**
     * Scanner results are handed to `handler` as `SCANSUCCESS` messages carrying the raw text,
     * rather than being processed here.
     */
    override fun onScanSuccess(result: String?, format: BarcodeFormat?) {
        val messsage= Message()
        messsage.what=SCANSUCCESS
        messsage.obj=result
        handler.sendMessageDelayed(messsage,50)
    }

    override fun initData() {

    }
    fun isadmin(token:String,imei:String){

        OkHttpUtils.post()
                .url(UriConstant.BASE_URL+"Nbiot/user/imeiAdmin")
                .addParams("token",token)//用户令牌
                .addParams("imei",imei)
                .build()
                .execute(object :StringCallback(){
                    override fun onResponse(response: String, id: Int) {
                        Log.i("isadmin",response)

                        // Only the exact string "1" picks the set-name screen; a missing or
                        // different status falls through to the family-information screen.
                        if (JSONObject.parseObject(response).getString("status")=="1"){
                            startActivity<NoAdminSetNameActivity>("imei" to imei)
                            finish()
                        }else{

                            // `IMEI` holds the same "imei" key used above; this screen also
                            // receives "where" set to "1".
                            startActivity<FamilyInformationActivity>(IMEI to imei, "where" to "1")
                            finish()
                        }
                    }

                    // The camera was closed when the result arrived, so scanning is restarted for
                    // another try.
                    override fun onError(call: Call, e: Exception, id: Int) {
                        scan.startScan()
                        toast(getString(R.string.device_fail))
                    }

                })
    }

    override fun onClick(v: View?) {
        when(v){
            iv_back->{
                finish()
            }
            // Manual entry replaces this screen, closing it so back does not return to the
            // scanner.
            but_userinput->{
                startActivity<UserBindActivity>()
                finish()
            }
        }
    }

    override fun initView() {
        // Scanning starts as soon as the view is built; results reach `onScanSuccess` through the
        // listener set below.
        scan.startScan()
        scan.openCamera()
        scan.scanBox.setFlashLightOnText(getString(R.string.openflash))
        scan.scanBox.setFlashLightOffText(getString(R.string.closeflash))
        scan.scanBox.setScanNoticeText(getString(R.string.putcodeinscan))

        iv_back.setOnClickListener(this)
        scan.setScanListener(this)
        but_userinput.setOnClickListener(this)

    }

    override fun start() {

    }

    override fun layoutId(): Int {
        return R.layout.activity_scan
    }
}
