/*
 * Lets the user set lower and higher blood-pressure reference values and send them through
 * UserConfigPresenter. Stored values, or the defaults "75" and "120", are shown with a "/mmHg"
 * suffix. A single HeightDialog picker edits both values, and the editingHigher flag tells onSave
 * which label to update. Saving reads the numbers back from the labels, shows a progress dialog
 * and calls SetUserbpConfig. The presenter's reply, through showUserConfigData or showError,
 * closes that dialog and, on an accepted status, stores both values locally before finishing.
 */
package com.bradalia.audarwatch1.ui.activity

import android.app.Dialog
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseActivity
import com.bradalia.audarwatch1.mvp.contract.UserConfigCotract
import com.bradalia.audarwatch1.mvp.model.bean.parser.ResultInfo
import com.bradalia.audarwatch1.mvp.presenter.UserConfigPresenter
import com.bradalia.audarwatch1.ui.view.HeightDialog
import com.bradalia.audarwatch1.ui.view.whellview.AbstractBaseDialog
import com.hazz.kotlinmvp.utils.WatchHistoryUtils
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.toast

class  BpCalibrationActivity : BaseActivity(), View.OnClickListener,
        AbstractBaseDialog.OnSaveListener, UserConfigCotract.Interface_UserConfigView {

    val userConfigPresenter by lazy {
        UserConfigPresenter()
    }
    lateinit var dialog:Dialog
    lateinit var bpdialog: HeightDialog
    // true while the higher value is being edited, false for the lower one
    var  editingHigher=false
    val highlist=ArrayList<String>()
    val lowlist=ArrayList<String>()
    /**
     * Current values as strings without the unit. initData fills them from storage, and the save
     * click rereads them from the labels.
     */
    var lowerbp=""
    var higherbp = ""
    /**
     * Attaching the presenter in the initializer makes this activity its view before any callback
     * can arrive. onDestroy detaches it.
     */
    init {
        userConfigPresenter.attachView(this)
    }

    override fun initData() {
        lowerbp = WatchHistoryUtils.get(this, "bplower", "75")
        higherbp = WatchHistoryUtils.get(this, "bphiigh", "120")
        findViewById<TextView>(R.id.tv_higherbp).text = higherbp+"/mmHg"
        findViewById<TextView>(R.id.tv_lowernum).text = lowerbp+"/mmHg"
        // Lower picker choices run from 30 to 160 inclusive, 131 entries. Higher choices run from
        // 60 to 260, 201 entries.
        for (i in 30..160 step 1){
            lowlist.add(i.toString())
        }
        for (i in 60..260 step 1){
            highlist.add(i.toString())
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_bp_calibration
    }

    override fun start() {
    }
    override fun initView() {
        findViewById<TextView>(R.id.tv_lowernum).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_higherbp).setOnClickListener(this)
        findViewById<ImageView>(R.id.bp_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_bp_save).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if(v == findViewById<TextView>(R.id.tv_lowernum)){
            editingHigher=false
            // The picker is built on first use and reused for both values. Each click reloads its
            // title, unit, list and starting item, so the earlier value's settings do not carry
            // over.
            if (!::bpdialog.isInitialized) {
                bpdialog = HeightDialog(this)
            }
            bpdialog.showTitle(getString(R.string.lowerbp))
            bpdialog.showUnit("mmHg")
            bpdialog.setData(lowlist)
            bpdialog.setCurrentItem(lowerbp)
            bpdialog.show()
            bpdialog.onSave(this)
        }
        else if (v == findViewById<TextView>(R.id.tv_higherbp)){
            editingHigher=true
            if (!::bpdialog.isInitialized) {
                bpdialog = HeightDialog(this)
            }
            bpdialog.showTitle(getString(R.string.higherbp))
            bpdialog.showUnit("mmHg")
            bpdialog.setData(highlist)
            bpdialog.setCurrentItem(higherbp)
            bpdialog.show()
            bpdialog.onSave(this)
        }else if(v == findViewById<ImageView>(R.id.bp_back)){
            finish()
        } else if(v == findViewById<TextView>(R.id.tv_bp_save)){
            // The progress dialog is only assigned here, so showUserConfigData and showError
            // expect a save click to have come first.
            dialog = indeterminateProgressDialog(getString(R.string.saveing), getString(R.string.waiting))
            val device = WatchHistoryUtils.get(this, "currentdevice", "")
            val token = WatchHistoryUtils.get(this, "token", "")
            // Strips the unit from the label, so "120/mmHg" split on "/mmHg" gives "120". The
            // values sent are whatever the pickers last put in the labels.
            lowerbp=findViewById<TextView>(R.id.tv_lowernum).text.toString().split("/mmHg")[0]
            higherbp =findViewById<TextView>(R.id.tv_higherbp).text.toString().split("/mmHg")[0]

            userConfigPresenter.SetUserbpConfig(token,device,lowerbp,higherbp)
        }
    }

    override fun onSave(data: String?) {
        if (editingHigher){
            findViewById<TextView>(R.id.tv_higherbp).text=data+"/mmHg"
        }
        else{
            findViewById<TextView>(R.id.tv_lowernum).text=data+"/mmHg"
        }
    }

    override fun showUserConfigData(resultinfo: ResultInfo) {
        Log.i("xueyashuju",resultinfo.toString()+higherbp+";;"+lowerbp)
        dialog.dismiss()
        // Status "1" or "-2" stores both values and closes the screen. Status "-5" shows the
        // nopression message and closes it. Any other status only dismisses the progress dialog
        // and leaves the screen open.
        if(resultinfo.status == "1"||resultinfo.status == "-2"){
            WatchHistoryUtils.put(this,"bphiigh",higherbp)
            WatchHistoryUtils.put(this,"bplower",lowerbp)
            toast(getString(R.string.save_success))
            finish()
        }else if(resultinfo.status == "-5"){
            toast(getString(R.string.nopression))
            finish()
        }
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    /**
     * On an error the progress dialog is dismissed and failure is shown. The stored values stay
     * unchanged.
     */
    override fun showError(errorMsg: String, errorCode: Int) {
        dialog.dismiss()
        toast(getString(R.string.save_fail))
    }

    override fun onDestroy() {
        super.onDestroy()
        userConfigPresenter.detachView()
    }
}
