/*
 * Runs the password-reset screen: the user types a phone number (phone mode) or email address
 * (email mode), solves a swipe captcha in a dialog to get a verification code sent, then submits
 * that code with a new password. The stored "service" preference picks the mode, and the mode
 * decides which request path each step takes. The phone path goes through ResultPreseter, and the
 * type field records which request is pending, so showResult and showError can read the reply; a
 * successful registration check is chained into the password change. The email path posts with
 * OkHttpUtils directly, keeps the uid returned with the code, and sends it back with the reset.
 * Every request is preceded by assigning the progress dialog that its callbacks dismiss.
 */
package com.bradalia.audarwatch1.ui.activity

import android.app.Dialog
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.SeekBar
import com.alibaba.fastjson.JSONObject
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.api.UriConstant
import com.bradalia.audarwatch1.base.BaseActivity
import com.bradalia.audarwatch1.mvp.contract.ResultCotract
import com.bradalia.audarwatch1.mvp.model.bean.parser.ResultInfo
import com.bradalia.audarwatch1.mvp.presenter.ResultPreseter
import com.bradalia.audarwatch1.ui.view.RxSwipeCaptcha
import com.bradalia.audarwatch1.ui.view.SendsmsDialog
import com.hazz.kotlinmvp.utils.WatchHistoryUtils
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import kotlinx.android.synthetic.main.activity_change_pw.*
import kotlinx.android.synthetic.main.dialogxml.*
import okhttp3.Call
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.toast

/**
 * 找回密码界面
 */
class ChangePw : BaseActivity(), View.OnClickListener, ResultCotract.ResultView, SeekBar.OnSeekBarChangeListener, RxSwipeCaptcha.OnCaptchaMatchCallback, TextWatcher {

    /**
     * Created on first access, which happens in init, so the view is attached when the activity is
     * constructed, before any layout exists.
     */
    val resultPresenter: ResultPreseter by lazy { ResultPreseter() }


    init {
        resultPresenter.attachView(this)
    }

    lateinit var mSmsdialog: SendsmsDialog
    internal var mRxSwipeCaptcha: RxSwipeCaptcha? = null
    internal var mSeekBar: SeekBar? = null
    lateinit var drawable: Drawable
    /**
     * The request codes stored in type; showResult and showError branch on the value set just
     * before each presenter request.
     */
    val GETCODE = 1
    val ISREGISTERED = 2
    val CHANGEPW = 0
    var type = 0


    private val dialogHeight: Float = 330f
    /**
     * Assigned in matchSuccess or the btn_changepw branch before any request is sent; every
     * response callback reads it.
     */
    lateinit var dialog: Dialog
    internal var but_resendsms: Button? = null
    /**
     * Either "en" (email mode) or "cn" (phone mode), fixed in initView.
     */
    var language: String = ""


    override fun start() {
        initmSmsdialog()
    }

    override fun dismissLoading() {

    }

    override fun showLoading() {
    }

    override fun layoutId(): Int = R.layout.activity_change_pw

    override fun initView() {
        iv_back.setOnClickListener(this)
        pw_but_code.setOnClickListener(this)
        btn_changepw.setOnClickListener(this)
        // Only the exact value "othercountry" selects email mode; a missing or different value
        // falls back to phone mode.
        language = if (WatchHistoryUtils.get(MyApplication.context, "service", "") == "othercountry") "en" else "cn"
        if (language == "cn") {
            img_emailorphone.setImageResource(R.drawable.ic_mobile_flag)
            // The spacing watcher is attached only in phone mode, so email input is never
            // reformatted.
            pw_et_mobile.addTextChangedListener(this)
            pw_et_mobile.hint = getString(R.string.pleaseinputphone)
            pw_et_mobile.inputType = InputType.TYPE_CLASS_NUMBER
            // 13 characters fit an 11-digit number plus the two spaces inserted by onTextChanged,
            // e.g. "138 1234 5678".
            pw_et_mobile.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(13))
        } else {
            img_emailorphone.setImageResource(R.drawable.email)
            pw_et_mobile.hint = getString(R.string.pleaseinputemail)

        }
    }

    override fun initData() {
    }

    /**
     * Called once from start(); builds the captcha dialog, gives it the logo image as its puzzle,
     * and routes slider events and match results back to this activity.
     */
    private fun initmSmsdialog() {
        mSmsdialog = SendsmsDialog(this)
        mSmsdialog.setContentView(R.layout.dialogxml)
        mSmsdialog.setDialogHeight(dialogHeight)
        mRxSwipeCaptcha = mSmsdialog.swipeCaptchaView
        but_resendsms = mSmsdialog.btnChange
        but_resendsms!!.setOnClickListener(this)
        drawable = resources.getDrawable(R.drawable.logo1)
        mRxSwipeCaptcha!!.setImageDrawable(drawable)
        mRxSwipeCaptcha!!.createCaptcha()
        mSeekBar = mSmsdialog.dragBar
        mSeekBar!!.setOnSeekBarChangeListener(this)
        mRxSwipeCaptcha!!.setOnCaptchaMatchCallback(this)
        mSmsdialog.setOnDismissListener { Log.i("TAG", "cancel  mSmsdialog dismiss") }
    }

    /**
     * Empty means no email code has been obtained; set from a successful getemailcode response and
     * cleared on any failure, which makes btn_changepw refuse the email reset.
     */
    var uid: String = ""
    fun getemailcode() {
        // Spaces are stripped from the entered value before it is sent.
        OkHttpUtils.post().url(UriConstant.BASE_URL + "Nbiot/Login/reset_conde")
                .addParams("email", pw_et_mobile.text.toString().replace(" ", ""))
                .build().execute(object : StringCallback() {
            override fun onError(call: Call, e: Exception, id: Int) {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                uid = ""
                toast(getString(R.string.emailcodefail))
            }

            override fun onResponse(response: String, id: Int) {
                Log.i("emailgetcode", response)
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                var jsobject = JSONObject.parseObject(response)
                // A status of "1" counts as success; any other value takes the failure branch.
                if (jsobject.getString("status") == "1") {
                    toast(getString(R.string.emailsuccess))
                    uid = jsobject.getString("uid")
                } else {
                    uid = ""
                    toast(getString(R.string.emailcodefail))
                }

            }
        })
    }

    /**
     * Email-mode reset: sends the uid saved by getemailcode together with the typed code and
     * password; success closes the screen.
     */
    fun emailchangepw() {
        OkHttpUtils.post().url(UriConstant.BASE_URL + "Nbiot/login/email_resetpwd")
                .addParams("uid", uid)
                .addParams("code", et_code.text.toString())
                .addParams("password", et_password.text.toString())
                .build().execute(object : StringCallback() {
            override fun onError(call: Call, e: Exception, id: Int) {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                toast(getString(R.string.sercetchangefail))
            }

            override fun onResponse(response: String, id: Int) {
                Log.i("emailgetcode", response)
                if (dialog.isShowing) {
                    dialog.dismiss()
                }

                if (JSONObject.parseObject(response).getString("status") == "1") {
                    toast(getString(R.string.sercetchangesucc))
                    finish()
                } else {
                    toast(getString(R.string.sercetchangefail))
                }
            }
        })

    }


    /**
     * The slider position moves the captcha piece directly, so progress and swipe value share one
     * scale.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        mRxSwipeCaptcha!!.setCurrentSwipeValue(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // The slider's maximum is reset to the captcha's range at each touch start, so full travel
        // maps to the full swipe range.
        mSeekBar!!.setMax(mRxSwipeCaptcha!!.maxSwipeValue)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Releasing the slider checks the position; the outcome arrives through the match
        // callbacks registered in initmSmsdialog.
        mRxSwipeCaptcha!!.matchCaptcha()
    }

    override fun matchSuccess(rxSwipeCaptcha: RxSwipeCaptcha?) {
        // The slider stays disabled until the resend button re-enables it, so a solved captcha
        // cannot be matched again.
        mSeekBar!!.setEnabled(false)
        if (mSmsdialog.isShowing) {
            mSmsdialog.dismiss()
        }
        dialog = indeterminateProgressDialog(getString(R.string.sendcodeing), getString(R.string.waiting))
        type = GETCODE
        if (language == "cn") {
            // In phone mode the spaces added by onTextChanged are removed before the number is
            // sent.
            resultPresenter.requestdata(ResultPreseter.GETCODE, pw_et_mobile.text.toString().replace(" ", ""), "2", "")
        } else {
            getemailcode()
        }
    }

    override fun matchFailed(rxSwipeCaptcha: RxSwipeCaptcha?) {
        // A failed match rebuilds the puzzle position and returns the slider to zero for another
        // try.
        rxSwipeCaptcha!!.resetCaptcha()
        mSeekBar!!.progress = 0

    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Inserts a space after the 3rd and 8th digit as the user types, and removes it when deleting
     * back over it. Example: typing "1381" (length 4) becomes "138 1"; deleting from "138 1"
     * leaves "138 " (length 4, ending in a space), which becomes "138"; "138 12345" (length 9)
     * becomes "138 1234 5". The setText call fires this method again, but the new length is 3, 5,
     * 8 or 10, so it makes no further change. Reformatting happens only when the length is exactly
     * 4 or 9.
     */
    override fun onTextChanged(str: CharSequence?, start: Int, before: Int, count: Int) {
        var newstr = str.toString()
        if (newstr.length == 4) {
            if (newstr.substring(3) == " ") {
                newstr = newstr.substring(0, 3)
                pw_et_mobile.setText(newstr)
                pw_et_mobile.setSelection(newstr.length)
            } else {
                newstr = newstr.substring(0, 3) + " " + newstr.substring(3)
                pw_et_mobile.setText(newstr)
                pw_et_mobile.setSelection(newstr.length)
            }

        } else if (newstr.length == 9) {
            if (newstr.substring(8) == " ") {
                newstr = newstr.substring(0, 8)
                pw_et_mobile.setText(newstr)
                pw_et_mobile.setSelection(newstr.length)
            } else {
                newstr = newstr.substring(0, 8) + " " + newstr.substring(8)
                pw_et_mobile.setText(newstr)
                pw_et_mobile.setSelection(newstr.length)
            }
        }

    }

    /**
     * Closes the captcha dialog so it is not left showing after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mSmsdialog.isShowing) {
            mSmsdialog.dismiss()
        }
    }

    /**
     * Reads the presenter result according to the request recorded in type.
     */
    override fun showResult(resultinfo: ResultInfo) {
        Log.i("changepw", resultinfo.toString())
        if (dialog.isShowing) {
            dialog.dismiss()
        }
        if (resultinfo.status == "1") {
            if (type == GETCODE) {
                toast(getString(R.string.sendcode_success))
            } else if (type == ISREGISTERED) {
                // type must change before the second request goes out, so that its reply lands in
                // the CHANGEPW branch; the uid comes from the registration-check result. The
                // progress dialog has already been dismissed above, so the chained request runs
                // without it.
                type = CHANGEPW
                resultPresenter.requestdata(ResultPreseter.CHANGEPW, resultinfo.uid, et_password.text.toString(), et_code.text.toString())
            } else if (type == CHANGEPW) {
                toast(getString(R.string.sercetchangesucc))
                finish()
            }
        } else {
            if (type == GETCODE) {
                toast(getString(R.string.sendcode_fail))
            } else if (type == ISREGISTERED) {
                toast(getString(R.string.usernotreg))
            } else if (type == CHANGEPW) {
                toast(getString(R.string.sercetchangefail))
            }
        }
    }

    /**
     * A GETCODE error reports a failed code send; an error in any other state shows the
     * regest_fail message.
     */
    override fun showError(errorMsg: String, errorCode: Int) {
        if (type == GETCODE) {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            toast(getString(R.string.sendcode_fail))
        } else {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            toast(getString(R.string.regest_fail))
        }


    }

    override fun onClick(v: View?) {
        // Dispatches on view identity; but_resendsms is the button inside the captcha dialog.
        when (v) {
            iv_back -> {
                finish()
            }
            // Gives the user a fresh puzzle: regenerates the captcha, re-enables the slider and
            // resets it to zero.
            but_resendsms -> {//重新发送验证码
                mRxSwipeCaptcha!!.setImageDrawable(drawable)
                mRxSwipeCaptcha!!.createCaptcha()
                mRxSwipeCaptcha!!.resetCaptcha()
                mSeekBar!!.setEnabled(true)
                mSeekBar!!.progress = 0
            }
            pw_but_code -> {
                // Only an empty field is rejected here; the format is not checked before the
                // captcha dialog opens.
                if (pw_et_mobile.text.toString() == "") {
                    toast(getString(R.string.input_phone))
                } else {
                    mSmsdialog.show()
                }
            }
            btn_changepw -> {//修改密码
                // Checks run in order: code present, password present, then password at least 6
                // characters.
                if (et_code.text.toString() == "") {
                    toast(getString(R.string.codenotempty))
                } else if (et_password.text.toString() == "") {
                    toast(getString(R.string.sercetotempty))
                } else {
                    if (et_password.text.toString().length<6) {
                        toast(getString(R.string.passwordbig6))
                    }else{
                        dialog = indeterminateProgressDialog(getString(R.string.changepwing), getString(R.string.waiting))
                        dialog.show()
                        // Phone mode first checks that the number is registered; showResult then
                        // sends the actual change.
                        type = ISREGISTERED
                        if (language == "cn") {
                            resultPresenter.requestdata(ResultPreseter.ISREGISTER, pw_et_mobile.text.toString().replace(" ", ""), "", "")
                        } else {
                            // Email mode needs the uid from a successful getemailcode, so without
                            // it the dialog is closed and the user is asked to get a code first.
                            if (uid == "") {
                                if (dialog.isShowing) {
                                    dialog.dismiss()
                                }
                                toast(getString(R.string.getcodeatfast))
                            } else {
                                emailchangepw()
                            }
                        }
                    }
                }


            }
        }

    }

}
