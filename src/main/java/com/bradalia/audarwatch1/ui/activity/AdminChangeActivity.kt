/*
 * Shows and edits one bound user's permissions on a watch, and lets the current user hand over
 * admin rights or unbind that user. initData reads the uid, name and imei extras and loads the
 * three permission flags into switches. The confirm button sends the switch states back. The
 * admin-change and cancel buttons each ask for confirmation first, then post through
 * getorsetservice. Every request carries the stored token plus the imei and uid fields, so
 * initData must run before any button works. A successful save, transfer or unbind closes the
 * screen, while failures only show a toast.
 */
package com.bradalia.audarwatch1.ui.activity

import android.util.Log
import android.view.View

import com.alibaba.fastjson.JSONObject
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.api.UriConstant
import com.bradalia.audarwatch1.base.BaseActivity
import com.hazz.kotlinmvp.utils.WatchHistoryUtils
import com.king.kotlinmvp.net.exception.ExceptionHandle
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import kotlinx.android.synthetic.main.activity_admin_change.*

import okhttp3.Call

import org.jetbrains.anko.alert
import org.jetbrains.anko.toast

class AdminChangeActivity : BaseActivity(), View.OnClickListener {
    /**
     * These hold the empty string until initData fills them from the intent, and every request
     * sends uid and imei as form parameters.
     */
    var uid: String = ""
    var username: String = ""
    var imei: String = ""
    /**
     * These tags are passed to getorsetservice and compared in its callbacks to pick how a reply
     * is handled.
     */
    var GETPERMISSION = "getpermissionlist"
    var UNBIN = "userunbin"
    var ADMINCHANGE = "adminchange"
    var PERMISSIONSET = "permissionset"
    override fun layoutId(): Int {
        return R.layout.activity_admin_change
    }

    override fun initData() {
        // The intent must carry the uid, name and imei extras; if one is absent, getStringExtra
        // returns null and the cast throws.
        uid = intent.getStringExtra("uid") as String
        username = intent.getStringExtra("name") as String
        imei = intent.getStringExtra("imei") as String
        // Loading the current flags happens once here, so the switches show the server's values
        // before the user edits them.
        getorsetservice("Nbiot/user/imeiAuthority", GETPERMISSION)
    }

    override fun start() {

    }

    // Posts token/imei/uid to the given endpoint; the type selects how the response is handled
    fun getorsetservice(url: String, type: String) {
        // The token is read from storage on every call with an empty default, and that value is
        // posted as it stands.
        var token = WatchHistoryUtils.get(this, "token", "")
        OkHttpUtils.post()
                .url(UriConstant.BASE_URL + url)
                .addParams("token", token)
                .addParams("imei", imei)
                .addParams("uid", uid)
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        // The action's failure message; loading the permissions has none of its own.
                        toast(when (type) {
                            UNBIN -> username + getString(R.string.unbindfails)
                            ADMINCHANGE -> getString(R.string.adminchangefail)
                            else -> ExceptionHandle.handleException(e)
                        })
                    }

                    override fun onResponse(response: String, id: Int) {
                        Log.i("permissionlist", response)
                        // A reply with any status other than "1" leaves the switches in their
                        // layout state and shows no message.
                        if (type == GETPERMISSION) {
                            var jsonObject = JSONObject.parseObject(response)
                            var status = jsonObject.getString("status")
                            if (status == "1") {
                                var userinfo = jsonObject.getJSONObject("user_info")
                                // The argument order is fence, reminder, config, which matches
                                // setswitches's parameters.
                                setswitches(userinfo.getString("electronicfence"), userinfo.getString("medreminder"), userinfo.getString("watchconfig"))
                            }
                        } else if (type == UNBIN) {
                            var jsonObject = JSONObject.parseObject(response)
                            var status = jsonObject.getString("status")
                            if (status == "1") {
                                toast(username + getString(R.string.unbinsuccerss))
                                // Only a status of "1" closes the screen; the failure branch keeps
                                // it open so the user can try again.
                                finish()
                            } else {
                                toast(username + getString(R.string.unbindfails))
                            }
                        } else if (type == ADMINCHANGE) {
                            var jsonObject = JSONObject.parseObject(response)
                            var status = jsonObject.getString("status")
                            if (status == "1") {
                                // The success text is placed before the name here, while the
                                // unbind messages put the name first.
                                toast(getString(R.string.adminchangesuccess) + username)
                                finish()
                            } else {
                                toast(getString(R.string.adminchangefail))
                            }
                        }
                    }
                })

    }


    /**
     * Each switch is on only when its flag is exactly "1". For example, ("1", "0", "1") turns on
     * the fence and config switches and leaves the alarm switch off. A null or any other value
     * leaves that switch off.
     */
    fun setswitches(swfence: String, swclock: String, swset: String) {
        switch_elefence.isChecked = swfence == "1"
        switch_alarm.isChecked = swclock == "1"
        switch_set.isChecked = swset == "1"

    }


    override fun initView() {
        but_back.setOnClickListener(this)
        but_sure.setOnClickListener(this)
        but_adminchange.setOnClickListener(this)
        but_cancle.setOnClickListener(this)


    }

    override fun onClick(v: View?) {
        if (v == but_back) {
            finish()
        } else if (v == but_sure) {
            // Each switch maps to "1" or "0", the same encoding setswitches reads.
            var elefance = if (switch_elefence.isChecked) "1" else "0"
            var alarmremin = if (switch_alarm.isChecked) "1" else "0"
            var watchconfig = if (switch_set.isChecked) "1" else "0"
            // permissionchange takes the reminder first, then the fence, then the config, which is
            // not the order setswitches uses.
            permissionchange(alarmremin, elefance, watchconfig)

        } else if (v == but_adminchange) {
            // The request is sent only from the positive button; the negative button just
            // dismisses the dialog.
            alert(getString(R.string.areyousure) + "  " + username + "  " + getString(R.string.quitadmin), getString(R.string.adminchange)) {
                positiveButton(android.R.string.yes) {
                    getorsetservice("Nbiot/user/transferImei", ADMINCHANGE)
                }
                negativeButton(android.R.string.no) {

                }
            }.show()


        } else if (v == but_cancle) {
            // Unbinding uses the same confirm-then-post pattern as the admin change, posting to a
            // different endpoint with the UNBIN tag.
            alert(getString(R.string.areyousurecancle) + "  " + username + "  " + getString(R.string.quitbind), getString(R.string.unbine)) {
                positiveButton(android.R.string.yes) {
                    getorsetservice("Nbiot/user/watchUnBindLower", UNBIN)
                }
                negativeButton(android.R.string.no) {

                }
            }.show()

        }
    }

    /**
     * The three flags are posted under the same keys that the permission load reads from
     * user_info, each as "1" or "0".
     */
    fun permissionchange(alarm: String, fence: String, set: String) {
        var token = WatchHistoryUtils.get(this, "token", "")
        OkHttpUtils.post()
                .url(UriConstant.BASE_URL + "Nbiot/user/imeiUpdate")
                .addParams("token", token)
                .addParams("imei", imei)
                .addParams("uid", uid)
                .addParams("medreminder", alarm)
                .addParams("electronicfence", fence)
                .addParams("watchconfig", set)
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        // A network failure shows the same message as a rejected status, so the
                        // user cannot tell the two apart.
                        toast(getString(R.string.modifyfail))
                    }

                    override fun onResponse(response: String, id: Int) {
                        Log.i("permisschange", response)
                        var jsonobject=JSONObject.parseObject(response)
                        var status=jsonobject.getString("status")
                        // On success the screen closes instead of reloading the switches, so the
                        // next visit fetches the saved values again.
                        if (status=="1"){
                            toast(getString(R.string.modifysuccess))
                            finish()
                        }else{
                            toast(getString(R.string.modifyfail))
                        }
                    }
                })
    }
}
