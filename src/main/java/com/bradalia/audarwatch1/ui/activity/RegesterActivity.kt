/*
 * Runs the sign-up screen: the user enters a phone number ("cn" mode) or an email address ("en"
 * mode), solves a swipe captcha in mSmsdialog to ask for a verification code, and then registers.
 * Phone requests go through ResultPreseter and come back through showResult or showError. Email
 * requests are posted directly with OkHttpUtils and handled in their own callbacks. The shared
 * type field records which phone request is pending, and the shared dialog field holds the
 * progress dialog that every request callback dismisses. mSmsdialog and its captcha views exist
 * only after onResume has called initmSmsdialog.
 */
package com.bradalia.audarwatch1.ui.activity

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.SeekBar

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

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_regester.*

import okhttp3.Call

import org.jetbrains.anko.alert
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.toast

class RegesterActivity : BaseActivity(), View.OnClickListener, ResultCotract.ResultView, RxSwipeCaptcha.OnCaptchaMatchCallback,
        SeekBar.OnSeekBarChangeListener, TextWatcher {
    /**
     * Values stored in type to remember which phone request is outstanding; they are separate from
     * ResultPreseter.GETCODE and ResultPreseter.REGEST, which are passed to the presenter.
     */
    val GETCODE = 1
    val REGEST = 0
    /**
     * Assigned before each network request and read without an initialization check by every
     * result callback, so it must be set before any request starts.
     */
    lateinit var dialog: Dialog

    lateinit var mSmsdialog: SendsmsDialog

    override fun layoutId() = R.layout.activity_regester

    /**
     * The SMS dialog and its captcha are rebuilt on every resume, so a fresh puzzle is shown after
     * returning to this screen; one left showing is replaced by the new one.
     */
    override fun onResume() {
        super.onResume()
        // The isInitialized check is needed because on the first resume the lateinit field has not
        // been assigned yet, and reading it would throw.
        val showing = this::mSmsdialog.isInitialized && mSmsdialog.isShowing
        if (showing)
            mSmsdialog.dismiss()
        // 初始化发送短信验证框
        initmSmsdialog()
        if (showing)
            mSmsdialog.show()
    }

    /**
     * Only a stored "service" value of "othercountry" selects email mode; any other value,
     * including the "" default when nothing is stored, selects phone mode.
     */
    override fun initData() {
        language = if (WatchHistoryUtils.get(MyApplication.context, "service", "") == "othercountry") {
            "en"
        } else {
            "cn"
        }
        if (language == "cn") {
            imgphoneoremail.setImageResource(R.drawable.ic_mobile_flag)
            // The watcher and the 13-character limit are installed only in phone mode: 11 digits
            // plus the two spaces that onTextChanged inserts.
            reg_et_mobile.addTextChangedListener(this)
            reg_et_mobile.setInputType(InputType.TYPE_CLASS_NUMBER)
            reg_et_mobile.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(13)))
            reg_et_mobile.setHint(getString(R.string.pleaseinputphone))
        } else {
            imgphoneoremail.setImageResource(R.drawable.email)
            reg_et_mobile.setHint(getString(R.string.pleaseinputemail))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mSmsdialog.isShowing)
            mSmsdialog.dismiss()
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * Groups phone digits as 3-4-4. Each setText here calls this method again, but the new length
     * (3, 5, 8 or 10) matches neither branch, so the nesting stops after one level; spaces are
     * removed with replace(" ", "") before anything is sent.
     */
    override fun onTextChanged(str: CharSequence?, start: Int, before: Int, count: Int) {
        val text = str.toString()
        val len = text.length
        // Length 4 is reached either by typing a fourth digit, so "1381" becomes "138 1", or by
        // deleting back to "138 ", which is trimmed to "138" so one backspace passes over the
        // separator.
        if (len == 4) {
            val lastStr = text.substring(3)
            if (lastStr == " ") {//如果是空格，则去掉这个位置的空格
                val startStr = text.substring(0, 3)
                reg_et_mobile.setText(startStr)
                reg_et_mobile.setSelection(startStr.length)
            } else {//如果不是空格，也人为的添加上空格
                val newText = StringBuilder()
                newText.append(text.substring(0, 3)).append(" ").append(text.substring(3))
                reg_et_mobile.setText(newText)
                reg_et_mobile.setSelection(newText.length)
            }
        } else if (len == 9) {
            val lastStr = text.substring(8)
            if (lastStr == " ") {
                val startStr = text.substring(0, 8)
                reg_et_mobile.setText(startStr)
                reg_et_mobile.setSelection(startStr.length)
            } else {
                val newText = StringBuilder()
                newText.append(text.substring(0, 8)).append(" ").append(text.substring(8))
                reg_et_mobile.setText(newText)
                reg_et_mobile.setSelection(newText.length)
            }
        }
    }

    override fun initView() {
        iv_back.setOnClickListener(this)
        but_code.setOnClickListener(this)
        btn_regest.setOnClickListener(this)
        tv_rudle.setOnClickListener(this)
        var rulestext = getString(R.string.readrules2)
        var readtext = getString(R.string.readrules1)
        // The label shows readrules1 as plain text followed by readrules2 in blue.
        tv_rudle.text = formatStringBlue(this, readtext, rulestext)
    }

    var language: String = ""
    val resultPresenter by lazy { ResultPreseter() }

    /**
     * Property initializers and init blocks run in declaration order, so the lazy delegate already
     * exists here; this access creates the presenter during construction and attaches the activity
     * as its view before any request.
     */
    init {
        resultPresenter.attachView(this)
    }

    /**
     * Appends blueText to string in the link colour #009FE8. From API N the two-argument fromHtml is
     * used, and older releases use the one-argument form.
     */
    fun formatStringBlue(context: Context, string: String, blueText: String): Spanned {
        val colorSpan = "<font color=\"#009FE8\">" + blueText + "</font>"
        val html = "$string$colorSpan"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            return Html.fromHtml(html)
        }
    }

    override fun start() {

    }

    /**
     * These three are looked up from mSmsdialog in initmSmsdialog and replaced on every resume;
     * the seek bar and captcha callbacks dereference them with !!.
     */
    internal var mRxSwipeCaptcha: RxSwipeCaptcha? = null
    internal var mSeekBar: SeekBar? = null
    internal var but_resendsms: Button? = null

    /**
     * Set to GETCODE before a phone code request and to REGEST before a phone registration;
     * showResult and showError read it to choose their messages, and the email path leaves it
     * untouched.
     */
    var type: Int = 0

    private val dialogHeight = 300f


    /**
     * Each drag step moves the captcha piece to the bar's current progress.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        this.mRxSwipeCaptcha!!.setCurrentSwipeValue(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // The bar's maximum is copied from the captcha's maxSwipeValue when a drag starts, so the
        // bar's full travel covers the captcha's whole swipe range.
        this.mSeekBar!!.setMax(this.mRxSwipeCaptcha!!.maxSwipeValue)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Releasing the bar asks the captcha to compare positions; it then calls back matchSuccess
        // or matchFailed.
        this.mRxSwipeCaptcha!!.matchCaptcha()
    }

    override fun matchSuccess(rxSwipeCaptcha: RxSwipeCaptcha?) {

        // The bar is disabled so the solved puzzle cannot start a second request; btnChange in
        // onClick re-enables it.
        this.mSeekBar!!.setEnabled(false)
        if (mSmsdialog.isShowing)
            mSmsdialog.dismiss()
        if (language == "cn") {
            this.dialog = indeterminateProgressDialog(
                    getString(R.string.sendcodeing), getString(R.string.waiting))
            type = GETCODE
            // The phone code request sends the number without spaces, "1" as the second argument
            // and an empty code.
            resultPresenter.requestdata(ResultPreseter.GETCODE, reg_et_mobile.text.toString().replace(" ", ""), "1", "")

        } else {
            // In email mode an address that fails EmailFormat only shows a toast and sends no
            // request.
            if (EmailFormat(reg_et_mobile.text.toString().replace(" ", ""))) {
                dialog = indeterminateProgressDialog(getString(R.string.sendcodeing), getString(R.string.waiting))
                getemailcode()
            } else {
                toast(getString(R.string.emailerror))
            }
        }
    }

    // 邮箱验证
    private fun EmailFormat(email: String): Boolean {
        val pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")
        return pattern.matcher(email).matches()
    }

    /**
     * Posts the email to reset_conde. Both callbacks dismiss the progress dialog opened in
     * matchSuccess, and only a JSON "status" of "1" counts as success; any other status shows the
     * failure toast.
     */
    fun getemailcode() {
        OkHttpUtils
                .post()
                .url(UriConstant.BASE_URL + "Nbiot/Login/reset_conde")
                .addParams("email", reg_et_mobile.text.toString().replace(" ", ""))
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        if (dialog.isShowing)
                            dialog.dismiss()
                        toast(getString(R.string.emailcodefail))
                    }

                    override fun onResponse(response: String, id: Int) {
                        Log.i("emailgetcode", response)
                        if (dialog.isShowing)
                            dialog.dismiss()
                        val jsonobject = com.alibaba.fastjson.JSONObject.parseObject(response)
                        val result = jsonobject.getString("status")
                        if (result == "1") {
                            toast(getString(R.string.emailsuccess))
                        } else {
                            toast(getString(R.string.emailcodefail))
                        }
                    }
                })
    }

    override fun matchFailed(rxSwipeCaptcha: RxSwipeCaptcha?) {
        // Draws a new puzzle and returns the bar to zero so the user can try again.
        rxSwipeCaptcha!!.resetCaptcha()
        mSeekBar!!.progress = 0
    }

    /**
     * Status "1" means the code was sent or, for a registration, the account was created and the
     * screen closes; "-2" means the code send failed or the code was wrong; "-3" produces a
     * message only for a registration; any other status is only logged.
     */
    override fun showResult(resultinfo: ResultInfo) {
        Log.i("regest", resultinfo.toString())
        if (dialog.isShowing)
            dialog.dismiss()

        if (resultinfo.status == "1") {
            if (type == GETCODE) {
                toast(getString(R.string.sendcode_success))
            } else {
                finish()
                toast(getString(R.string.regest_success))
            }
        } else if (resultinfo.status == "-2") {

            // 两次输入的验证码不一样
            if (type == GETCODE) {
                toast(getString(R.string.sendcode_fail))
            } else {
                toast(getString(R.string.wrongcode))
            }
        } else if (resultinfo.status == "-3") {
            if (type != GETCODE) {
                toast(getString(R.string.userisexist))
            }
        }
        Log.i("register", resultinfo.toString())
    }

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
        Log.i("register", errorMsg)
    }

    override fun dismissLoading() {

    }

    override fun showLoading() {

    }

    override fun onClick(v: View?) {
        when {
            v == iv_back -> {
                finish()
            }
            // The resend button lives inside mSmsdialog rather than the activity layout, so it is
            // matched by id.
            v!!.id == R.id.btnChange -> {
                this.mRxSwipeCaptcha!!.createCaptcha()
                mSeekBar!!.isEnabled= true
                mSeekBar!!.progress = 0
            }
            v == but_code -> {// 获取验证码通讯短信验证
                if (reg_et_mobile.text.toString() == "") {
                    if (language == "cn") {
                        toast(getString(R.string.input_phone))
                    } else {
                        toast(getString(R.string.input_phone))
                    }
                    return
                }
                // Opening the dialog is the only way to ask for a code, so the captcha must be
                // solved before any code is requested.
                mSmsdialog.show()
            }
            v == btn_regest -> {// 注册按钮点击
                // Checks run in order: agreement box, account, password present, password of at
                // least 6 characters, code. The first failure shows its toast and returns before
                // the progress dialog opens.
                if (!box1.isChecked) {
                    toast(getString(R.string.agreedaudar))
                    return
                }
                if (reg_et_mobile.text.toString() == "") {
                    if (language == "cn") {
                        toast(getString(R.string.phonenotempty))
                    } else {
                        toast(getString(R.string.emainnotnull))
                    }
                    return
                }

                if (reg_et_password.text.toString() == "") {
                    toast(getString(R.string.sercetnotempty))
                    return
                }

                if (reg_et_password.text.length < 6) {
                    toast(getString(R.string.passwordbig6))
                    return
                }

                if (reg_et_code.text.toString() == "") {
                    toast(getString(R.string.regcodenotnull))
                    return
                }
                dialog = indeterminateProgressDialog(getString(R.string.registering), getString(R.string.waiting))
                dialog.show()
                if (language == "cn") {
                    type = REGEST
                    resultPresenter.requestdata(ResultPreseter.REGEST, reg_et_mobile.text.toString().replace(" ", ""), reg_et_password.text.toString(), reg_et_code.text.toString())
                } else {
                    emailregister()
                }
            }
            v == tv_rudle -> {// 显示服用条约的地方
                alert {
                    message = getString(R.string.readmessage)
                    title = getString(R.string.readrules2)
                    // Confirming the rules dialog ticks the agreement box for the user.
                    positiveButton(getString(R.string.readed)) { box1.isChecked = true }

                }.show()
            }
        }
    }

    /**
     * Posts email, password and code to regist_act. Status "1" shows a success toast and closes
     * the screen, "-4" reports a wrong code, and "-5" reports that the email already exists; any
     * other status closes the progress dialog without a message.
     */
    fun emailregister() {
        OkHttpUtils
                .post()
                .url(UriConstant.BASE_URL + "Nbiot/Login/regist_act")
                .addParams("email", reg_et_mobile.text.toString().replace(" ", ""))
                .addParams("password", reg_et_password.text.toString()).addParams("code", reg_et_code.text.toString())
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        if (dialog.isShowing)
                            dialog.dismiss()
                        toast(getString(R.string.regest_fail))
                    }

                    override fun onResponse(response: String, id: Int) {
                        Log.i("emailgetcode", response)
                        if (dialog.isShowing)
                            dialog.dismiss()
                        val jsonobject = com.alibaba.fastjson.JSONObject.parseObject(response)
                        val result = jsonobject.getString("status")
                        when (result) {
                            "1" -> {
                                toast(getString(R.string.emailregistersuccess))
                                finish()
                            }
                            "-4" -> {
                                toast(getString(R.string.verifucationcodeerror))
                            }
                            "-5" -> {

                                toast(getString(R.string.emailalreadyexsit))
                            }
                        }
                    }
                })
    }

    /**
     * Each call creates a new SendsmsDialog and finds its captcha, resend button and seek bar
     * again, then registers this activity as the listener of all three, so the activity callbacks
     * always act on the current dialog.
     */
    private fun initmSmsdialog() {
        mSmsdialog = SendsmsDialog(this)
        mSmsdialog.setContentView(R.layout.dialogxml)
        mSmsdialog.setDialogHeight(dialogHeight)

        this.mRxSwipeCaptcha = mSmsdialog.findViewById(R.id.swipeCaptchaView)
        but_resendsms = mSmsdialog.findViewById(R.id.btnChange)
        but_resendsms!!.setOnClickListener(this)

        val mDrawable = resources.getDrawable(R.drawable.logo1)
        this.mRxSwipeCaptcha!!.setImageDrawable(mDrawable)

        this.mRxSwipeCaptcha!!.createCaptcha()
        this.mSeekBar = mSmsdialog.findViewById(R.id.dragBar)
        this.mSeekBar!!.setOnSeekBarChangeListener(this)
        this.mRxSwipeCaptcha!!.setOnCaptchaMatchCallback(this)
        // The dismiss listener only logs; closing the dialog does not reset the captcha or the
        // bar.
        mSmsdialog.setOnDismissListener(DialogInterface.OnDismissListener { Log.i("TAG", "cancel  mSmsdialog dismiss") })
    }
}
