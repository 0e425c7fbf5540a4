/*
 * Edits up to five SOS phone numbers for the current watch through a server. On open, initData
 * registers the five fields in order and requests the stored numbers. The comma-separated reply
 * fills the fields by position. Saving checks every field, joins the non-blank ones with commas
 * and posts them. getorsavephone makes both calls with the stored token and device key, and its
 * getorinput flag picks how the reply is handled: status "1" with a success toast and close on
 * save, "-5" with an admin-only message.
 */
package com.bradalia.audarwatch1.ui.activity

import android.util.Log
import android.view.View
import android.widget.EditText
import com.alibaba.fastjson.JSONObject
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.api.UriConstant
import com.bradalia.audarwatch1.base.BaseActivity
import com.hazz.kotlinmvp.utils.WatchHistoryUtils
import com.king.kotlinmvp.net.exception.ExceptionHandle
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import kotlinx.android.synthetic.main.activity_sos_set.*
import okhttp3.Call
import org.jetbrains.anko.toast
import java.util.regex.Pattern

class SosSetActivity : BaseActivity(), View.OnClickListener {
    /**
     * Field order matches number order in the server's list: entry i of the reply fills
     * listedit[i].
     */
    var listedit: ArrayList<EditText> = ArrayList()
    override fun layoutId(): Int {
        return R.layout.activity_sos_set
    }

    override fun initData() {
        listedit.add(et_phone1)
        listedit.add(et_phone2)
        listedit.add(et_phone3)
        listedit.add(et_phone4)
        listedit.add(et_phone5)
        getorsavephone("Nbiot/user/getWatchConfig", "", true)

    }

    override fun initView() {
        ivsos_back.setOnClickListener(this)
        tvsos_save.setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when (v) {
            ivsos_back -> finish()
            tvsos_save -> {
                var listedittext = arrayListOf<String>()
                listedittext.add(et_phone1.text.toString())
                listedittext.add(et_phone2.text.toString())
                listedittext.add(et_phone3.text.toString())
                listedittext.add(et_phone4.text.toString())
                listedittext.add(et_phone5.text.toString())
                var listphone = StringBuffer()
                // For example, valid fields "a", "", "b" build "a,b": blank fields are skipped, so
                // no empty entries or doubled commas appear.
                for (i in 0 until listedittext.size) {
                    var phone = listedittext[i]
                    Log.i("sosts", listedittext[i])
                    if (!isMobileNO(phone)) {
                        toast(getString(R.string.phonenotformat))
                        // The first field that fails the check aborts the whole save, and no
                        // request is sent.
                        return
                    } else if (phone != "") {
                        // A comma goes only before the second and later numbers.
                        if(listphone.toString()!="") {
                            listphone.append(",")
                            listphone.append(phone)
                        }else listphone.append(phone)
                    }

                }
                getorsavephone("Nbiot/user/setWatchConfig", listphone.toString(), false)


            }
        }

    }


    override fun start() {

    }

    private fun isMobileNO(mobileNums: String): Boolean {
        // An empty field counts as valid so that unused slots can stay blank.
        if (mobileNums == "" || mobileNums.isEmpty()) return true
        // 判断字符串是否符合手机号码格式
        if (mobileNums.length != 11)
            return false
        else {
            var pattern = Pattern.compile("^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(14[5-9])|(166)|(19[8,9])|)\\d{8}\$")
            var m = pattern.matcher(mobileNums);
            return m.matches();
        }
    }

    /**
     * getorinput true reads the stored numbers, with an empty urgent_phone sent; false saves
     * listphone.
     */
    private fun getorsavephone(url: String, listphone: String, getorinput: Boolean) {
        var token = WatchHistoryUtils.get(this, "token", "")
        var imei = WatchHistoryUtils.get(this, "currentdevice", "")
        OkHttpUtils.post().url(UriConstant.BASE_URL + url).addParams("token", token)
                .addParams("imei", imei)
                .addParams("urgent_phone", listphone)

                .build().execute(object : StringCallback() {
            override fun onResponse(response: String, id: Int) {
                if (getorinput) {
                    Log.i("sosset", "获取sos" + response)
                    var jsonobject = JSONObject.parseObject(response)
                    if (jsonobject.getString("status") == "1") {
                        var strphone = jsonobject.getJSONObject("info").getString("urgent_phone")
                        // An empty urgent_phone splits into one empty string, which only clears
                        // the first field.
                        var listStr = strphone.split(",")
                        for (i in 0 until listStr.size) {
                            listedit[i].setText(listStr[i])
                        }
                    }
                } else {
                    Log.i("sosset", "设置sos" + response)
                    var jsonobject = JSONObject.parseObject(response)
                    if (jsonobject.getString("status") == "1") {
                        toast(getString(R.string.save_success))
                        finish()

                    } else if (jsonobject.getString("status") == "-5") {
                        toast(getString(R.string.onlyadminchange))

                    }
                }
            }

            // A failed read says so and closes the screen, so that a save cannot drop numbers it
            // never showed; a failed save says so.
            override fun onError(call: Call, e: Exception, id: Int) {
                if (getorinput) {
                    toast(ExceptionHandle.handleException(e))
                    finish()
                } else toast(getString(R.string.save_fail))
            }

        })


    }

}
