/*
 * handleIntent passes WeChat's reply to onReq or onResp. A granted sign-in starts two requests in
 * order: the first exchanges the code for an access token and openid, and the second uses those to
 * fetch the profile. The activity finishes at every end of this chain, whether it fails or
 * succeeds. The profile reaches LoginActivity only through its static fields wxResponse1 and
 * isinit.
 */
package com.bradalia.audarwatch1.wxapi

import android.app.Activity
import android.os.Bundle
import android.util.Log
import com.alibaba.fastjson.JSON
import com.bradalia.audarwatch1.bean.WXUserInfo
import com.bradalia.audarwatch1.ui.activity.LoginActivity
import com.bradalia.audarwatch1.ui.activity.MyApplication
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call

/**
 * WeChat calls back here with the reply to the sign-in request that LoginActivity sent. With the
 * code of a granted sign-in, it asks WeChat's sign-in service for the user's profile and hands it to
 * LoginActivity, which logs in with it when it resumes.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With this as handler, handleIntent calls back onReq or onResp.
        MyApplication.mWxApi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
        // Requests that start from WeChat are not handled; the activity just closes.
        finish()
    }

    override fun onResp(resp: BaseResp) {
        // Only a sign-in reply with ERR_OK carries a code; a denied, cancelled or other reply
        // closes the activity.
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            getAccessToken(resp.code)
        } else {
            Log.i("WXEntryActivity", "sign-in not granted: " + resp.errCode)
            finish()
        }
    }

    /**
     * Exchanges the sign-in code for a token with grant_type authorization_code; a successful
     * reply holds access_token and openid.
     */
    private fun getAccessToken(code: String) {
        OkHttpUtils.post()
                .url("https://api.weixin.qq.com/sns/oauth2/access_token")
                .addParams("appid", APP_ID)
                .addParams("secret", APP_SECRET)
                .addParams("code", code)
                .addParams("grant_type", "authorization_code")
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        // A failed request ends the chain and leaves the LoginActivity fields
                        // unchanged.
                        finish()
                    }

                    override fun onResponse(response: String, id: Int) {
                        val json = JSON.parseObject(response)
                        // A reply without access_token is an error body, which is logged before
                        // the activity closes.
                        if (json.containsKey("access_token")) {
                            getUserInfo(json.getString("access_token"), json.getString("openid"))
                        } else {
                            Log.i("WXEntryActivity", response)
                            finish()
                        }
                    }
                })
    }

    private fun getUserInfo(accessToken: String, openid: String) {
        OkHttpUtils.post()
                .url("https://api.weixin.qq.com/sns/userinfo")
                .addParams("access_token", accessToken)
                .addParams("openid", openid)
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        finish()
                    }

                    override fun onResponse(response: String, id: Int) {
                        val json = JSON.parseObject(response)
                        if (json.containsKey("openid")) {
                            // The profile is stored before isinit is set, so code that sees the
                            // flag also finds the profile.
                            LoginActivity.wxResponse1 = JSON.parseObject(response, WXUserInfo::class.java)
                            LoginActivity.isinit = true
                        } else {
                            Log.i("WXEntryActivity", response)
                        }
                        // Closes the activity whether or not the profile arrived.
                        finish()
                    }
                })
    }

    companion object {
        private const val APP_ID = "YOUR_WEIXIN_APP_ID"
        private const val APP_SECRET = "YOUR_WEIXIN_APP_SECRET"
    }
}
