/*
 * Screen where a user who is not the watch's admin enters a nickname to ask to be bound to the
 * watch named by the imei extra. initData reads imei from the intent and token from stored
 * settings, and initView routes the back and save buttons to onClick. Saving with a non-empty
 * nickname calls noadminbinddevice, which posts the bind request together with the push device
 * token; a status 5 reply chains into savefamily, which posts the nickname as family info. In each
 * reply the JSON status string picks a toast and whether the screen closes.
 */
package com.bradalia.audarwatch1.ui.activity

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.alibaba.fastjson.JSONObject
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.api.UriConstant
import com.bradalia.audarwatch1.base.BaseActivity
import com.hazz.kotlinmvp.utils.WatchHistoryUtils
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import org.jetbrains.anko.toast

class NoAdminSetNameActivity : BaseActivity(), View.OnClickListener {
    override fun initData() {
        // Expects the launching intent to carry an imei extra.
        imei = intent.getStringExtra("imei")
        // Falls back to an empty token when nothing is stored; what is stored
        // is a String.
        token = WatchHistoryUtils[this, "token", ""]
    }

    override fun start() {}

    override fun initView() {
        val back: ImageView = findViewById(R.id.useriv_back)
        back.setOnClickListener(this)
        val button_save: Button = findViewById(R.id.button_save)
        button_save.setOnClickListener(this)
    }

    /**
     * Both fields stay empty until initData fills them; savefamily reads them rather than taking
     * parameters.
     */
    var imei: String = ""
    var token: String = ""
    /**
     * Status 1, -3, -4, -5 and -6 show a message and close the screen; 5 goes on to savefamily;
     * any other status only logs, and a network error shows the failure; both leave it open.
     */
    fun noadminbinddevice(token: String, imei:String, device_type: String, phone_token: String, platform_type: String, username: String ) {
        // Posts all six values as form parameters to the watchstats endpoint; the reply arrives
        // later in the StringCallback below.
        OkHttpUtils.post()
            .url(UriConstant.BASE_URL + "Nbiot/user/watchstats")
            .addParams("token", token)
            .addParams("imei", imei)
            .addParams("device_type",device_type)
            .addParams("phone_token", phone_token)
            .addParams("platform_type", platform_type)
            .addParams("username", username)
            .build()
            .execute(object : StringCallback() {
                override fun onError(call: Call, e: Exception, id: Int) {
                    Log.i("bangding", e.toString())
                    toast(getString(R.string.applyfail))
                }

                override fun onResponse(response: String, id: Int) {
                    Log.i("bangding", response)
                    var jsonObject = JSONObject.parseObject(response)
                    // fastjson's getString turns a numeric status into text, so {"status":5} and
                    // {"status":"5"} both match the "5" branch.
                    when (jsonObject.getString("status")) {
                        "1" -> {
                            toast(getString(R.string.device_success))
                            finish()
                        }
                        "5" -> {
                            // Reuses the same nickname; the screen stays open until savefamily's
                            // reply decides whether to close it.
                            savefamily(username)


                        }
                        "-3"->{
                            toast(getString(R.string.saverepeatimei))
                            finish()

                        }
                        "-4"->{
                            toast(getString(R.string.noeffectdevice))
                            finish()

                        }
                        "-5"->{
                            toast(getString(R.string.applyfail))
                            finish()
                        }
                        "-6"->{
                            toast(getString(R.string.hasaccept))
                            finish()
                        }

                    }

                }
            })
    }
    /**
     * Sends the stored token and imei fields, not values from the caller. Only status 1 and -3
     * close the screen; other statuses do nothing, and a network error shows the failure.
     */
    fun savefamily(  name:String) {
        OkHttpUtils.post()
            .url(UriConstant.BASE_URL +  "Nbiot/user/setFamilyInfo")
            .addParams("token", token)
            .addParams("imei", imei)
            .addParams("username", name)
            .build()
            .execute(object : StringCallback() {
                override fun onError(call: Call, e: Exception, id: Int) {
                    toast(getString(R.string.applyfail))
                }

                override fun onResponse(response: String, id: Int) {
                    var jsonObject: JSONObject = JSONObject.parseObject(response)
                    // Compares the status string as in noadminbinddevice, so {"status":1} also
                    // counts as success.
                    if (jsonObject.getString("status") == "1") {

                        toast(getString(R.string.notifyadmin))

                        finish()

                    } else if (jsonObject.getString("status") == "-3") {
                        toast(getString(R.string.applyfail))
                        finish()
                    }
                }
            })
    }

    override fun onClick(v: View?) {
      // Each branch looks its view up again and matches it by equality against the clicked view,
      // the same instance registered in initView.
      when(v){
          findViewById<ImageView>(R.id.useriv_back)->{
              finish()
          }
          findViewById<Button>(R.id.button_save)->{
              // Only a zero-length name is rejected; a name of two spaces has length 2 and is
              // sent.
              if (this@NoAdminSetNameActivity.findViewById<EditText>(R.id.et_nickname).text.toString().length>0){
                  // Sends the fixed values "N1" for device_type and "1" for platform_type;
                  // phone_token is whatever MyApplication.devicetoken holds at the moment of the
                  // click.
                  noadminbinddevice(token, imei, "N1", MyApplication.devicetoken, "1",
                      this@NoAdminSetNameActivity.findViewById<EditText>(R.id.et_nickname).text.toString()   )
              }else{
                  toast(getString(R.string.namenicknotempty))
              }

          }
      }
    }

    override fun layoutId() =  R.layout.activity_no_admin_set_name
}
