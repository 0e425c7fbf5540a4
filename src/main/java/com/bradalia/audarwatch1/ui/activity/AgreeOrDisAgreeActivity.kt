/*
 * Shows a binding applicant's avatar and name, lets the user pick with three switches which
 * permissions (alarm, electronic fence, watch settings) to grant, and posts an agree or refuse
 * decision to the server. initData reads the applicant and the watch from the intent extras, and
 * initView wires the buttons. onClick reads the switches and calls agreeordisagree with refuse
 * code "1" or "2". The status the server returns picks which toast is shown, and the screen closes
 * after any response.
 */
package com.bradalia.audarwatch1.ui.activity

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.api.UriConstant
import com.bradalia.audarwatch1.base.BaseActivity
import com.bradalia.audarwatch1.ui.view.GlideRoundTransform
import com.bumptech.glide.Glide
import com.hazz.kotlinmvp.utils.WatchHistoryUtils
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import org.jetbrains.anko.toast

class AgreeOrDisAgreeActivity : BaseActivity(), View.OnClickListener {
    override fun layoutId(): Int {
        return R.layout.activity_agree_or_dis_agree
    }

    override fun start() {
    }

    override fun initData() {
        var head = intent!!.getStringExtra("imagehead")
        var name = intent!!.getStringExtra("name")
        // These are stored in fields because agreeordisagree later posts them as the applicant's
        // uid and the watch's imei.
        uid = intent!!.getStringExtra("uid")
        imei = intent!!.getStringExtra("imei")
        // Loads the avatar URL with a center crop and GlideRoundTransform with the value 10, and
        // shows the userlogin drawable until the image arrives.
        Glide.with(this).load(head)
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.userlogin)
                .transform(GlideRoundTransform(MyApplication.context, 10))
                .into(findViewById<ImageView>(R.id.img_head))
        findViewById<TextView>(R.id.tv_name).setText(name)
    }

    override fun initView() {
        findViewById<Button>(R.id.but_agree).setOnClickListener(this)
        findViewById<Button>(R.id.but_disagree).setOnClickListener(this)
        findViewById<ImageView>(R.id.deviceiv_back).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == findViewById<Button>(R.id.but_agree)) {
            // Each switch maps to "1" when checked and "0" otherwise. Both buttons send the same
            // three flags and differ only in the refuse code.
            var data_electronic=getswitchdata(findViewById<Switch>(R.id.switch_elefence).isChecked)
            var data_alarm=getswitchdata(findViewById<Switch>(R.id.switch_alarm).isChecked)
            var data_set=getswitchdata(findViewById<Switch>(R.id.switch_set).isChecked)
            agreeordisagree(data_electronic,data_alarm,data_set,"1")

        } else if (v == findViewById<Button>(R.id.but_disagree)) {
            var data_electronic=getswitchdata(findViewById<Switch>(R.id.switch_elefence).isChecked)
            var data_alarm=getswitchdata(findViewById<Switch>(R.id.switch_alarm).isChecked)
            var data_set=getswitchdata(findViewById<Switch>(R.id.switch_set).isChecked)
            agreeordisagree(data_electronic,data_alarm,data_set,"2")

        }else if (v == findViewById<ImageView>(R.id.deviceiv_back)){
            finish()
        }
    }

    var uid=""
    var imei=""
    /**
     * Posts the decision to watchBindChildren with the stored token, imei and uid. The parameter
     * order is fence, alarm, settings, so callers must pass the switch values in that order.
     */
    fun agreeordisagree(fenceopen:String,alarmopen:String,setopen:String,isagree:String){

        var token= WatchHistoryUtils.get(this, "token","")
        OkHttpUtils.post().url(UriConstant.BASE_URL+"Nbiot/user/watchBindChildren")
                .addParams("token", token)
                .addParams("imei", imei)//手表的imei
                .addParams(       "medreminder", alarmopen) //“0”不接受闹钟  “1”接受闹钟
                .addParams(   "electronicfence", fenceopen)//电子围栏
                .addParams(      "watchconfig", setopen) //手表设置功能
                .addParams(      "refuse", isagree)//同意“1” 不同意“2”情求
                .addParams(        "uid", uid)//申请人的uid
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call?, e: Exception?, id: Int) {

                    }

                    // Status "1" shows userapplypass, "-4" shows applyrefuse and any other status
                    // shows userapplynopass. Every branch then finishes the activity, so one tap
                    // ends the screen once a response arrives.
                    override fun onResponse(response: String?, id: Int) {
                        Log.i("agreeordisagree",response)
                        val jsonobj=JSONObject.parseObject(response)
                        if (jsonobj.getString("status") =="1"){
                            toast(getString(R.string.userapplypass))
                            finish()
                        }else if (jsonobj.getString("status") =="-4"){
                            toast(getString(R.string.applyrefuse))
                            finish()
                        }
                        else{
                            toast(getString(R.string.userapplynopass))
                            finish()
                        }

                    }
                })



    }
    /**
     * Turns a switch state into the flag string sent to the server, e.g. true gives "1" and false
     * gives "0".
     */
    fun getswitchdata(switchb:Boolean):String{
       return if (switchb) "1" else "0"
    }

}
