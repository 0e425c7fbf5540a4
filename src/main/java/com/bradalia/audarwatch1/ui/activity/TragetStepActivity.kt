/*
 * Lets the user pick a daily step target from 1000 to 50000, shows it with the localized steps
 * suffix, and sends it to the server through the presenter. The value stored under "tragetstep"
 * seeds the label. The dialog's onSave rewrites only the label, and the save click parses the
 * number back out of that label text. The value is stored locally and the screen closes only when
 * the presenter reports status "1" or "-2".
 */
package com.bradalia.audarwatch1.ui.activity

import android.util.Log
import android.view.View
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseActivity
import com.bradalia.audarwatch1.mvp.contract.UserConfigCotract
import com.bradalia.audarwatch1.mvp.model.bean.parser.ResultInfo
import com.bradalia.audarwatch1.mvp.presenter.UserConfigPresenter
import com.bradalia.audarwatch1.ui.view.HeightDialog
import com.bradalia.audarwatch1.ui.view.whellview.AbstractBaseDialog
import com.hazz.kotlinmvp.utils.WatchHistoryUtils
import kotlinx.android.synthetic.main.activity_traget_step.*
import org.jetbrains.anko.toast

class TragetStepActivity : BaseActivity(), View.OnClickListener, AbstractBaseDialog.OnSaveListener, UserConfigCotract.Interface_UserConfigView {
    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        toast(getString(R.string.save_fail))
    }

    override fun showUserConfigData(resultinfo: ResultInfo) {
        Log.i("targetact", resultinfo.toString())
        resultinfo.run {
            // Status "-5" shows a toast and closes without storing anything; any other status
            // leaves the screen open and shows nothing.
            if (resultinfo.status == "1" || resultinfo.status == "-2") {
                // Splitting on the steps suffix and taking the first part recovers the number,
                // e.g. "12000" followed by the suffix gives "12000".
                WatchHistoryUtils.put(this@TragetStepActivity, "tragetstep", tv_stepnum.text.toString().split(getString(R.string.steps))[0])
                finish()
            } else if (resultinfo.status == "-5") {
                toast(getString(R.string.nopression))
                finish()
            }
        }

    }

    override fun start() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_traget_step
    }

    override fun initData() {
        // Produces 50 entries, "1000", "2000" … "50000", as strings for the picker.
        for (i in 1000..50000 step 1000) {
            steplist.add(i.toString())
        }
        // Falls back to "10000" when no target has been stored yet.
        stepnum = WatchHistoryUtils.get(this, "tragetstep", "10000")
        tv_stepnum.text = stepnum + getString(R.string.steps)
    }

    override fun initView() {
        lin_setstep.setOnClickListener(this)
        tv_traget_save.setOnClickListener(this)
        target_back.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            lin_setstep -> {
                // The dialog is built on the first click and reused on later clicks.
                if (!::stepdialog.isInitialized) {
                    stepdialog = HeightDialog(this)
                }
                stepdialog.showTitle(getString(R.string.setstep))
                stepdialog.showUnit(getString(R.string.steps))
                stepdialog.setData(steplist)
                // stepnum is set only in initData, so the picker opens at the stored value rather
                // than at one picked earlier on this screen.
                stepdialog.setCurrentItem(stepnum)
                stepdialog.show()
                stepdialog.onSave(this)
            }
            tv_traget_save -> {
                val currentDevice = WatchHistoryUtils.get(this, "currentdevice", "")
                val userToken = WatchHistoryUtils.get(this, "token", "")
                // The device and token fall back to empty strings when nothing is stored; the step
                // count comes from the label, not from stepnum.
                userConfigPresenter.SetUserConfig(userToken, currentDevice, tv_stepnum.text.toString().split(getString(R.string.steps))[0])
            }
            target_back -> {
                finish()
            }
        }
    }

    val steplist = ArrayList<String>()
    var stepnum: String = ""
    val userConfigPresenter by lazy { UserConfigPresenter() }

    /**
     * Runs at construction, before onCreate, so reaching the lazy presenter here creates it and
     * attaches this view.
     */
    init {
        userConfigPresenter.attachView(this)
    }

    lateinit var stepdialog: HeightDialog
    override fun onSave(data: String?) {
        tv_stepnum.text = data + getString(R.string.steps)
    }

    /**
     * Detaching stops the presenter from calling back into this finished screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        userConfigPresenter.detachView()
    }

}
