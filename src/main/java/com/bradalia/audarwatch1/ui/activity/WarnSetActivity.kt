/*
 * Shows and edits the alarm bounds for heart rate, diastolic and systolic pressure of the device
 * stored under "currentdevice". Six integer fields hold the bounds. When initData runs, a request
 * to getWatchConfig replaces the defaults with the server's values. After that, the three
 * RangeSeekBar listeners overwrite the fields whenever the user drags a bar. Saving posts all six
 * fields together with the stored token and imei to setWatchConfig. The screen closes on status
 * "1"; on "-5" it only shows a message and stays open.
 */
package com.bradalia.audarwatch1.ui.activity

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.api.UriConstant
import com.bradalia.audarwatch1.base.BaseActivity
import com.bradalia.audarwatch1.ui.view.RangeSeekBar
import com.hazz.kotlinmvp.utils.WatchHistoryUtils
import com.king.kotlinmvp.net.exception.ExceptionHandle
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import org.jetbrains.anko.toast

class WarnSetActivity:BaseActivity(),View.OnClickListener{
    /**
     * Whole-number bounds, each starting at a default. They always hold whatever was last loaded
     * or chosen, and setservice sends them exactly as they stand, whether or not the user touched
     * the bars.
     */
    var dias_lower:Int=60
    var dias_higer:Int=90
    var sys_lower:Int=90
    var sys_higer:Int=140
    var hr_lower:Int=60
    var hr_higer:Int=90

    override fun start() {

    }

    override fun initView() {
       findViewById<TextView>(R.id.tv_save).setOnClickListener(this)
        findViewById<ImageView>(R.id.target_back).setOnClickListener(this)

    }

    override fun initData() {
// This only starts the fetch. The fields and bars change later, when the response callback runs,
// and by then the listeners below are already registered.
getsetformservice()

        var hrrang:RangeSeekBar= findViewById(R.id.hrrangeSeekBar);
        hrrang.setOnRangeChangedListener(object : RangeSeekBar.OnRangeChangedListener {
            override fun onRangeChanged(min: Float, max: Float) {
                // String.format with "%.0f" rounds to the nearest whole number before toInt. For
                // example, 72.6 becomes "73" and then 73, where min.toInt() would give 72.
                hr_lower=String.format("%.0f",min).toInt()
                hr_higer=String.format("%.0f",max).toInt()
            }
        })
        var diasrang:RangeSeekBar= findViewById(R.id.dias_rangeSeekBar);
        diasrang.setOnRangeChangedListener(object : RangeSeekBar.OnRangeChangedListener {
            override fun onRangeChanged(min: Float, max: Float) {
                dias_lower=String.format("%.0f",min).toInt()
                dias_higer=String.format("%.0f",max).toInt()
            }
        })
        var sysrang:RangeSeekBar= findViewById(R.id.sys_titlerangeSeekBar);
        sysrang.setOnRangeChangedListener(object : RangeSeekBar.OnRangeChangedListener {
            override fun onRangeChanged(min: Float, max: Float) {
                sys_lower=String.format("%.0f",min).toInt()
                sys_higer=String.format("%.0f",max).toInt()
            }
        })
    }

    // Loads the alarm thresholds of the current device; empty values keep the defaults
    fun getsetformservice(){
        // Both values come from WatchHistoryUtils with an empty-string default when nothing is
        // stored; they are posted unchanged as form parameters.
        val token = WatchHistoryUtils.get(this,"token","" )
        val imei=WatchHistoryUtils.get(this,"currentdevice","" )
        OkHttpUtils.post().url(UriConstant.BASE_URL+ "Nbiot/user/getWatchConfig")
                .addParams("token", token)
                .addParams("imei", imei)
                .build()
                .execute(object : StringCallback() {
                    // On failure the screen says so and closes, so that a save cannot send the defaults.
                    override fun onError(call: Call, e: Exception, id: Int) {
                        toast(ExceptionHandle.handleException(e))
                        finish()
                    }

                    override fun onResponse(response: String, id: Int) {
                        Log.i("huangsetwarn","获取warn"+response)
                        var jsonobj=JSONObject.parseObject(response)
                        // Status is read as a string, so "1" and "-5" are matched as text rather
                        // than as numbers.
                        if(jsonobj.getString("status").equals("1")){
                            var jsoninfo=jsonobj.getJSONObject("info")
                            // An empty field keeps its default above.
                            dias_lower=if (jsoninfo.getString("lediastolic").equals("")) dias_lower else jsoninfo.getString("lediastolic").toInt()
                            dias_higer=if (jsoninfo.getString("hediastolic").equals("")) dias_higer else jsoninfo.getString("hediastolic").toInt()
                            sys_lower=if (jsoninfo.getString("lesystolic").equals("")) sys_lower else jsoninfo.getString("lesystolic").toInt()
                            sys_higer=if (jsoninfo.getString("hesystolic").equals("")) sys_higer else jsoninfo.getString("hesystolic").toInt()
                            hr_lower=if (jsoninfo.getString("leheartrate").equals("")) hr_lower else jsoninfo.getString("leheartrate").toInt()
                            hr_higer=if (jsoninfo.getString("heheartrate").equals("")) hr_higer else jsoninfo.getString("heheartrate").toInt()
                            // The bars are set from the fields so that the display matches what a
                            // save would send. For example, if leheartrate is "50" and heheartrate
                            // is "", the heart-rate bar shows 50 to 90.
                            findViewById<RangeSeekBar>(R.id.hrrangeSeekBar).setRange(hr_lower, hr_higer)
                            findViewById<RangeSeekBar>(R.id.sys_titlerangeSeekBar).setRange(sys_lower,sys_higer)
                            findViewById<RangeSeekBar>(R.id.dias_rangeSeekBar).setRange(dias_lower,dias_higer)
                        }else if (jsonobj.getString("status").equals("-5")) {
                            // On "-5" the fields keep their defaults, the bars are left as they
                            // were, and the screen stays open.
                            toast(getString(R.string.onlyadminchange))

                        }
                    }
                })

    }

    // Sends the selected thresholds to the server and closes on success
    fun setservice() {
        val token = WatchHistoryUtils.get(this,"token","" )
        val imei=WatchHistoryUtils.get(this,"currentdevice","" )
        // Each bound is sent as its decimal string under the same key it was read from in
        // getsetformservice. For example, a sys_higer of 140 is sent as hesystolic "140".
        OkHttpUtils.post().url(UriConstant.BASE_URL + "Nbiot/user/setWatchConfig")
                .addParams("token", token)
                .addParams("imei", imei)
                .addParams("lediastolic",dias_lower.toString())
                .addParams("hediastolic", dias_higer.toString())
                .addParams("lesystolic", sys_lower.toString())
                .addParams("hesystolic", sys_higer.toString())
                .addParams("leheartrate", hr_lower.toString())
                .addParams("heheartrate", hr_higer.toString())
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        // Unlike a failed load, a failed save leaves the screen open with the
                        // chosen bounds, so pressing save again resends the same values.
                        toast(getString(R.string.save_fail))
                    }

                    override fun onResponse(response: String, id: Int) {
                        Log.i("huangsetwarn","设置warn"+response)
                        var jsonobj=JSONObject.parseObject(response)
                        // Only status "1" closes the screen. Any status other than "1" or "-5"
                        // gives no message and leaves the screen open.
                        if(jsonobj.getString("status").equals("1")){
                            toast(getString(R.string.save_success))
                            finish()
                        }else if (jsonobj.getString("status").equals("-5")) {
                            toast(getString(R.string.onlyadminchange))

                        }
                    }
                })
    }

    override fun onClick(v: View?) {
        // The clicked view is compared with fresh findViewById lookups of the two views registered
        // in initView. Any other view does nothing.
        if (v == findViewById<TextView>(R.id.tv_save)) {
            setservice()
        } else if (v == findViewById<ImageView>(R.id.target_back)) {
            finish()
        }
    }

    /**
     * Layout that must contain tv_save, target_back and the three RangeSeekBar ids looked up
     * above.
     */
    override fun layoutId(): Int = R.layout.activity_warn_set

}
