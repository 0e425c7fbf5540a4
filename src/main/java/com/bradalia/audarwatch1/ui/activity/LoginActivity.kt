/*
 * Drives the login screen: a mandatory bottom sheet picks the server region, and the region
 * decides whether the account field takes a spaced mobile number or an email. The login button
 * validates that field, shows a progress dialog and asks ResultPreseter for a phone or email
 * login. The answer comes back through showResult or showError, which close the dialog and, on
 * status "1", save the login state and token and open AudarMainActivity. WeChat login sends an SDK
 * auth request; when the companion flag isinit is true, onResume posts the stored wxResponse1 to
 * the server with OkHttpUtils. The language field, set only by the region sheet, picks both the
 * validator and the request type.
 */
package com.bradalia.audarwatch1.ui.activity

import android.app.Dialog
import android.support.design.widget.BottomSheetDialog
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.api.ApiService
import com.bradalia.audarwatch1.api.UriConstant
import com.bradalia.audarwatch1.base.BaseActivity
import com.bradalia.audarwatch1.bean.WXUserInfo
import com.bradalia.audarwatch1.mvp.contract.ResultCotract
import com.bradalia.audarwatch1.mvp.model.bean.parser.ResultInfo
import com.bradalia.audarwatch1.mvp.model.bean.parser.WXInfo
import com.bradalia.audarwatch1.mvp.presenter.ResultPreseter
import com.hazz.kotlinmvp.utils.WatchHistoryUtils
import com.king.kotlinmvp.net.RetrofitManager
import com.king.kotlinmvp.net.exception.ExceptionHandle
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_login.*

import okhttp3.Call

import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * 登录页面
 */
class LoginActivity : BaseActivity(), View.OnClickListener, ResultCotract.ResultView , TextWatcher {
    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    // Inserts a space after the 3rd and 8th digit of the phone number (or removes it when deleting)
    override fun onTextChanged(str: CharSequence?, start: Int, before: Int, count: Int) {

        // Because setText fires this callback again, each rewrite ends at a length that matches
        // neither branch, so it cannot loop. Typing "1381" (length 4) becomes "138 1"; deleting
        // back to "138 " becomes "138". Likewise "138 12345" becomes "138 1234 5", giving at most
        // "138 1234 5678", 13 characters.
        val s = str.toString()

        if(s.length==4)
        {
            if(s.substring(3)==" "){
                var newText = s.substring(0,3)
                et_mobile.setText(newText)
                et_mobile.setSelection(newText.length)
            }else{
                var newText = s.substring(0,3)+" "+s.substring(3)
                et_mobile.setText(newText)
                et_mobile.setSelection(newText.length)
            }
        }else if(s.length==9){



            if(s.substring(8)==" "){
                var newText = s.substring(0,8)
                et_mobile.setText(newText)
                et_mobile.setSelection(newText.length)
            }else{
                var newText = s.substring(0,8)+" "+s.substring(8)
                et_mobile.setText(newText)
                et_mobile.setSelection(newText.length)
            }

        }

    }


    override fun start() {
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun layoutId(): Int  = R.layout.activity_login

    /**
     * The region sheet opens before any login is possible, and language stays "" until a region is
     * picked.
     */
    override fun initData() {
        dialogshow()

    }

    /**
     * Assigned only in the login branch of onClick, just before the presenter request, so
     * showResult and showError expect a login to have started it.
     */
    lateinit var dialog: Dialog

    override fun showResult(resultinfo: ResultInfo) {


        Log.i("user_login",UriConstant.BASE_URL+resultinfo.toString())

        if(dialog.isShowing){
            dialog.dismiss()
        }
        // Status "-1", "-2" and "-3" map to specific messages; any other status closes the dialog
        // without a toast.
        if (resultinfo.status == "1") { //登陆成功
            // Clears the flag so that onResume does not send the WeChat login again.
            isinit = false
            WatchHistoryUtils.put(this, "loginstate", true)
            WatchHistoryUtils.put(this, "token", resultinfo.token)
            startActivity<AudarMainActivity>()
            this.finish()
            toast(getString(R.string.loginsuccsee))
        }else if(resultinfo.status == "-1"){
            toast(getString(R.string.nullpar))
        }else if(resultinfo.status == "-2"){
            toast(getString(R.string.phonenotexist))
        }else if(resultinfo.status == "-3"){
            toast(getString(R.string.wrongpassword))
        }

    }

    override fun showError(errorMsg: String, errorCode: Int) {
        if(dialog.isShowing){
            dialog.dismiss()
        }
        toast(errorMsg)
    }


    /**
     * Flipped on each eye-icon tap; false means the password is masked.
     */
    var sercetshow = false//密码不可见

    /**
     * Held in the companion object, so the values are shared by all LoginActivity instances and
     * read again on every onResume.
     */
    companion object {
        lateinit var wxResponse1: WXUserInfo
        var isinit: Boolean = false
    }
    val resultPresenter: ResultPreseter by lazy { ResultPreseter() }

    /**
     * Runs at construction, so the lazy presenter is created and attached before any request can
     * start.
     */
    init {
        resultPresenter.attachView(this)
    }


    override fun onResume() {
        super.onResume()
        // Resends the WeChat login on each resume while the flag stays true; onError in wxlogin
        // clears it.
        if(isinit)
        {
            wxlogin(wxResponse1)
            Log.i("logisnjahkfj111", wxResponse1.toString())
        }

    }

    var language:String = ""
    /**
     * The sheet cannot be dismissed by touch or back, so one of the two regions must be chosen.
     */
    fun dialogshow(){
        val bottomSheetDialog = BottomSheetDialog(this)
        val inflate = LayoutInflater.from(this).inflate(R.layout.choiceservice, null)
        bottomSheetDialog.setContentView(inflate)
        bottomSheetDialog.setCanceledOnTouchOutside(false)
        bottomSheetDialog.setCancelable(false)
        bottomSheetDialog.show()

        bottomSheetDialog.findViewById<TextView>(R.id.tv_other)!!.setOnClickListener {

            WatchHistoryUtils.put(MyApplication.context, "service", "othercountry")
            UriConstant.BASE_URL = "https://www.global-server.example/"
            // Rebuilds the ApiService from RetrofitManager.retrofit right after BASE_URL changes,
            // before any request from this screen.
            RetrofitManager.service = RetrofitManager.retrofit.create(ApiService::class.java)

            bottomSheetDialog.dismiss()
            //修改手机号为邮箱
            img_emailorphone.setImageResource(R.drawable.email)
              language ="en"
            et_mobile.hint=getString(R.string.pleaseinputemail)


        }

        bottomSheetDialog.findViewById<TextView>(R.id.tv_china)!!.setOnClickListener {

            WatchHistoryUtils.put(MyApplication.context, "service", "china")


            UriConstant.BASE_URL = "https://www.china-server.example/"
            RetrofitManager.service = RetrofitManager.retrofit.create(ApiService::class.java)


            bottomSheetDialog.dismiss()
             // Only the China choice adds the space-formatting watcher and numeric input; the
             // limit of 13 fits 11 digits plus two spaces.
             et_mobile.addTextChangedListener(this)
            img_emailorphone.setImageResource(R.drawable.ic_mobile_flag)
            et_mobile.setInputType(InputType.TYPE_CLASS_NUMBER)
            et_mobile.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(13))
             language ="cn"

            et_mobile.hint=getString(R.string.pleaseinputphone)


        }
    }






    override fun initView() {
        regist.setOnClickListener(this)
        forget_password.setOnClickListener(this)
        btn_login.setOnClickListener(this)
        iv_show_pwd.setOnClickListener(this)
        tv_weixin.setOnClickListener(this)

    }

    /**
     * Matches on the clicked view instance, not on its id.
     */
    override fun onClick(v: View?) {
        when (v) {
            regist //注册
            -> {
                startActivity<RegesterActivity>()
            }
            forget_password  //忘记密码
            -> {
                startActivity<ChangePw>()

            }
            btn_login //登录
            -> {

                var flag = false
                if(language =="cn"){
                    // Spaces added by onTextChanged are stripped first, so "138 1234 5678" is
                    // checked as "13812345678".
                    flag = isMobileNO(et_mobile.text.toString().replace(" ", ""))
                }else{
                    flag = isEmailFormat(et_mobile.text.toString().replace(" ", ""))
                }
                if (flag) {
                    dialog = indeterminateProgressDialog(getString(R.string.logining), getString(R.string.waiting))
                    Log.i("shujushi","语言："+language+"地址："+UriConstant.BASE_URL)

                    if(language == "cn"){
                        resultPresenter.requestdata(ResultPreseter.LOGIN, et_mobile.text.toString().replace(" ", ""), et_password.text.toString(), MyApplication.devicetoken)
                    }else{
                        resultPresenter.requestdata(ResultPreseter.EMAIL, et_mobile.text.toString().replace(" ", ""), et_password.text.toString(), MyApplication.devicetoken)

                    }
                } else {
                    if(language == "cn"){
                    toast(getString(R.string.wrongphone))
                    }else{
                        toast(getString(R.string.emailerror))
                    }
                }
            }
            iv_show_pwd //眼睛
            -> {
                if (sercetshow)
                {
                    iv_show_pwd.setImageResource(R.drawable.pass_gone)
                    // Changing the input type switches between masked and plain text; the icon
                    // shows the state the field has after the tap.
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                }
                else
                {
                    iv_show_pwd.setImageResource(R.drawable.vis)
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                }
                sercetshow = !sercetshow

            }
            tv_weixin //weixin 第三方登录
            -> {

                        wxLogin()

            }


        }
    }

    fun wxLogin() {
        // Without the WeChat app no request is sent; the SendAuth response is handled outside this
        // activity.
        if (!MyApplication.mWxApi.isWXAppInstalled) {
            toast(getString(R.string.nowechat))
            return
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "diandi_wx_login"

        MyApplication.mWxApi.sendReq(req)
    }

    /**
     * 微信登录
     */
    fun wxlogin(wxResponse: WXUserInfo) {
        // Sends the WeChat profile fields with the device token and platform_type "1" to BASE_URL,
        // so the region chosen earlier decides which server receives them.
        OkHttpUtils
                .post()
                .url(UriConstant.BASE_URL + "Nbiot/login/weixinLogin")
                .addParams("openid", wxResponse.openid)
                .addParams("nickname", wxResponse.nickname)
                .addParams("sex", wxResponse.sex.toString())
                .addParams("headimgurl", wxResponse.headimgurl)
                .addParams("unionid", wxResponse.unionid)
                .addParams("phone_token", MyApplication.devicetoken)
                .addParams("platform_type", "1")
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        isinit = false
                        toast(ExceptionHandle.handleException(e))
                    }

                    override fun onResponse(response: String, id: Int) {
                        Log.i("weixinflogin", "response length: " + response.length)
                        // The body is parsed with fastjson; a null result or any status other than
                        // "1" ends the call with no message.
                        val weixininfo = JSON.parseObject(response, WXInfo::class.java)

                        if (weixininfo != null) {
                            if (weixininfo.status == "1") {
                                WatchHistoryUtils.put(MyApplication.context, "loginstate", true)
                                WatchHistoryUtils.put(MyApplication.context, "token", weixininfo.token)

                                startActivity<AudarMainActivity>()
                                this@LoginActivity.finish()
                                toast(getString(R.string.loginsuccsee))
                            }
                        }
                    }
                });

    }

    /**
     * 手机号验证
     *
     * @param mobileNums
     * @return 验证通过返回true
     */
    fun isMobileNO(mobileNums: String): Boolean {
        val telRegex = "^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(14[5-9])|(166)|(19[8,9])|)\\d{8}$"
        // The length check rejects anything other than 11 characters before the regex runs. For
        // "13812345678", "138" matches the prefix group and "12345678" matches the eight digits,
        // so it returns true.
        if (mobileNums.length != 11) {
            return false
        } else {
            val p = Pattern.compile(telRegex)
            val m = p.matcher(mobileNums)
            return m.matches()

        }
    }
    /**
     * 验证邮箱
     *
     * @param email
     * @return 格式正确返回true
     */
    fun isEmailFormat(email: String): Boolean {
        val pattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"
        return Pattern.compile(pattern).matcher(email).matches()
    }

}
