/*
 * Shows and edits the profile of the person wearing a watch, for the IMEI passed in the intent
 * extras. Values from the local LitePal row are shown first, then a getFamilyInfo response
 * overwrites them. Age, height and weight share one HeightDialog, and the picked value comes back
 * through onSave, routed by the `type` field. Saving posts setFamilyInfo straight away when
 * "where" is "0". When it is "1", BindPresenter binds the device first and showbinddata then
 * starts the save. A new head image goes from the popup through camera or gallery, a permission
 * check, UCrop and setImageToHeadView, which uploads it as base64 and shows it.
 */
package com.bradalia.audarwatch1.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.api.UriConstant
import com.bradalia.audarwatch1.base.BaseActivity
import com.bradalia.audarwatch1.dbmodel.DeviceModel
import com.bradalia.audarwatch1.mvp.contract.BindDeviceCotract
import com.bradalia.audarwatch1.mvp.model.bean.parser.ResultInfo
import com.bradalia.audarwatch1.mvp.presenter.BindPresenter
import com.bradalia.audarwatch1.ui.view.GlideRoundTransform
import com.bradalia.audarwatch1.ui.view.HeadPortraitPopupWindow
import com.bradalia.audarwatch1.ui.view.HeightDialog
import com.bradalia.audarwatch1.ui.view.RxDialogScaleView
import com.bradalia.audarwatch1.ui.view.whellview.AbstractBaseDialog
import com.bradalia.audarwatch1.utils.FileUtils
import com.bradalia.audarwatch1.utils.MD5Utils
import com.bumptech.glide.Glide
import com.hazz.kotlinmvp.utils.WatchHistoryUtils
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.net.URL

import okhttp3.Call

import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.toast
import org.litepal.crud.DataSupport

/**
 * This one instance is the listener for clicks, long clicks, picker saves, popup choices and
 * presenter results, so each callback below is reached only through these interfaces.
 */
class FamilyInformationActivity : BaseActivity(), View.OnClickListener, AbstractBaseDialog.OnSaveListener,
    BindDeviceCotract.BindView, HeadPortraitPopupWindow.OnItemClickListener,
    View.OnLongClickListener {


    /**
     * Created in initView. Its three choices call back into onCaremaClicked, onPhotoClicked and
     * onCancelClicked.
     */
    lateinit var popupWindow : HeadPortraitPopupWindow
    /**
     * Assigned in onCaremaClicked before either the camera or the permission request.
     * onActivityResult and onRequestPermissionsResult read it later, so it must already hold the
     * current capture target.
     */
    lateinit var tempFile : File
    /**
     * Assigned in initData only when the local table has a row for this IMEI. Every reader checks
     * isInitialized first, because there may be no local record.
     */
    lateinit var devicemodle: DeviceModel //本地的设备信息
    /**
     * Assigned only in the bind branch of savealldata, and dismissed in showbinddata and
     * showError.
     */
    lateinit var dialog: Dialog

    /**
     * Built on the first tap of height, weight or age, then reused for all three with its title,
     * unit and data list swapped each time.
     */
    lateinit var heightDialog: HeightDialog

    /**
     * Holds AgeType, HeighType or WeighType while a picker is open, and onSave uses it to choose
     * the TextView to update. It stays 0 until a picker is opened, and with 0 onSave changes
     * nothing.
     */
    var type = 0
    /**
     * Set by setImageToHeadView after a crop. savefamily stores its string form as the local head
     * picture, and onLongClick later parses that string back.
     */
    lateinit var headuri : Uri
    /**
     * True when the IMEI is in the admin device list. In edit mode it decides which controls stay
     * enabled.
     */
    var userisadmin = false
    /**
     * Always "1" or "2", written only by setSex. It is sent as "sex" and stored in the local row.
     */
    var currentSex = "1"
    val AgeType = 1
    val HeighType = 2
    val WeighType = 3
    /**
     * Filled in initData as strings, so HeightDialog can show them and setCurrentItem can match a
     * stored string value.
     */
    val mHeights = ArrayList<String>()
    val mWeigh = ArrayList<String>()
    val mAge = ArrayList<String>()
    /**
     * The IMEI from the "imei" extra. It keys the local query and every server request on this
     * screen.
     */
    var strImei = ""
    /**
     * Refreshed from stored preferences in each onResume, and used by the save, bind and
     * head-upload requests.
     */
    var token = ""
    /**
     * Its MD5 hash, followed by the current time, forms the camera capture file name.
     */
    val HEAD_IMAGE_NAME = "august_head_image"

    /** Request code for write to external storage permissions.  */
    val WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 100
    /** Request code for read from external storage permissions.  */
    val READ_EXTERNAL_STORAGE_REQUEST_CODE = 102

    /**
     * Request codes that onActivityResult uses to tell a camera return from a gallery return.
     */
    val REQUEST_CAMERA = 101
    val REQUEST_PHOTO = 103

    /**
     * savealldata branches on this value, and savefamily picks its success toast by it.
     */
    var strwhere = "0"  //0为修改，1为选中

    val bindPresenter: BindPresenter by lazy {
        BindPresenter()
    }

    /**
     * Attaches the view when the instance is constructed, so touching the lazy property here
     * creates the presenter before any lifecycle callback.
     */
    init {
        bindPresenter.attachView(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_family_information
    }


    /**
     * Lists are cleared first so a repeat call does not duplicate entries. Heights run 80..249
     * (170 values), weights 30..119 (90 values) and ages 6..119 (114 values), because `until`
     * excludes the upper bound.
     */
    override fun initData() {
        mHeights.clear()
        mWeigh.clear()
        mAge.clear()
        for(i in 80 until 250) {
            mHeights.add(i.toString())
        }
        for(i in 30 until 120) {
            mWeigh.add(i.toString())
        }

        for(i in 6 until 120) {
            mAge.add(i.toString())
        }
        strImei = intent.getStringExtra("imei")
        strwhere = intent.getStringExtra("where")
        // Only the first matching row is used, even if the table holds several rows for the IMEI.
        val list: List<DeviceModel> = DataSupport.where("deviceimei = ?", strImei).find(DeviceModel::class.java)
        if(list.size != 0) {
            devicemodle = list[0]
            Log.i("Familydetail", list[0].toString())
        }
        // Admin status is read from the IMEI set held by AudarMainActivity.
        userisadmin = AudarMainActivity.admindevies.contains(strImei)
        getwearinfomation(strImei)
        // Controls are locked for non-admins only in edit mode. In select mode ("1") everything
        // stays enabled.
        if(strwhere == "0") {
            seteable(userisadmin)
        }

    }

    private fun getwearinfomation(imei: String) {
        // Reads the token from storage itself instead of using the field that onResume fills.
        val token = WatchHistoryUtils.get(this, "token", "")
        OkHttpUtils.post().url(UriConstant.BASE_URL + "Nbiot/user/getFamilyInfo")
            .addParams("token", token)
            .addParams("imei",imei)
            .build()
            .execute(object: StringCallback(){
                @SuppressLint("SetTextI18n")
                override fun onResponse(response: String, id: Int) {
                    Log.i("wearinfomatio", response)
                    val root = JSONObject.parseObject(response)
                    // Only status "1" updates the views. Any other status, or a network error,
                    // leaves the values loaded from the local row in place.
                    if (root.getString("status") == "1") {
                        // Only the first element of the "info" array is read.
                        val jsonObject = root.getJSONArray("info").getJSONObject(0)
                        // Age is set without its unit string, while height and weight get theirs.
                        // savefamily's split still works on either form, because splitting on a
                        // missing unit returns the whole text as element 0.
                        findViewById<TextView>(R.id.fam_tv_age).setText(jsonObject.getString("age"))
                        // The server sends sex as a numeric string. 1 selects man, and any other
                        // number selects woman.
                        setSex(jsonObject.getString("sex").toInt())
                        findViewById<TextView>(R.id.fam_tv_heigh).setText(jsonObject.getString("height")+ getString(R.string.heighunit))
                        findViewById<TextView>(R.id.fam_tv_weigh).setText(jsonObject.getString("weight")+ getString(R.string.weighunit))
                        // ed_username shows the server's "nikename" field and ed_nickname shows
                        // "username". savefamily sends them back under those same keys, so the
                        // pairing round-trips.
                        findViewById<EditText>(R.id.ed_username).setText(jsonObject.getString("nikename"))
                        findViewById<EditText>(R.id.ed_phone).setText(jsonObject.getString("phone"))
                        findViewById<EditText>(R.id.ed_nickname).setText(jsonObject.getString("username"))
                        // An empty path shows the bundled default avatar. Otherwise the relative
                        // path is appended to BASE_URL, and Glide draws it with corner radius 10
                        // and falls back to the default on error.
                        if (jsonObject.getString("headimage") == "") {
                            findViewById<ImageView>(R.id.img_head).setImageResource(R.drawable.user12)
                        } else {
                            Glide.with(MyApplication.context)
                                .load(UriConstant.BASE_URL + jsonObject.getString("headimage"))
                                .transform(GlideRoundTransform(MyApplication.context, 10))
                                .error(R.drawable.user12)
                                .into(findViewById<ImageView>(R.id.img_head))
                        }
                    }
                }

                override fun onError(call: Call, e: Exception, id: Int) {
                }


            })
    }

    /**
     * ed_nickname is not in this list, so it stays editable for every user. A non-admin also gets
     * a toast saying so.
     */
    fun seteable(isadmin: Boolean) {
        findViewById<TextView>(R.id.item_sex_man).isEnabled = isadmin
        findViewById<TextView>(R.id.item_sex_woman).isEnabled = isadmin
        findViewById<TextView>(R.id.fam_tv_heigh).isEnabled = isadmin
        findViewById<TextView>(R.id.fam_tv_weigh).isEnabled = isadmin
        findViewById<TextView>(R.id.fam_tv_age).isEnabled = isadmin

        findViewById<ImageView>(R.id.img_head).isEnabled = isadmin
        findViewById<EditText>(R.id.ed_phone).isEnabled = isadmin
        findViewById<EditText>(R.id.ed_username).isEnabled = isadmin
        if(!isadmin) {
            toast(getString(R.string.noadminonlysetname))
        }

    }

    override fun onResume() {
        super.onResume()
        token = WatchHistoryUtils.get(this, "token", "")
    }

    /**
     * Every control routes to this activity's onClick. The head image also gets a long-click
     * handler for a zoomed view.
     */
    override fun initView() {
        popupWindow = HeadPortraitPopupWindow(this)
        popupWindow.setOnItemClickListener(this)
        findViewById<TextView>(R.id.tv_save).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.item_sex_man).setOnClickListener(this)
        findViewById<TextView>(R.id.item_sex_woman).setOnClickListener(this)
        findViewById<TextView>(R.id.fam_tv_heigh).setOnClickListener(this)
        findViewById<TextView>(R.id.fam_tv_weigh).setOnClickListener(this)
        findViewById<TextView>(R.id.fam_tv_age).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_head).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_head).setOnLongClickListener(this)
        //设置默认
        if (this::devicemodle.isInitialized) {
            findViewById<EditText>(R.id.ed_phone).setText(devicemodle.phone)
            findViewById<EditText>(R.id.ed_nickname).setText(devicemodle.nickname)
            findViewById<TextView>(R.id.fam_tv_age).text = devicemodle.age + getString(R.string.ageunit)
            findViewById<TextView>(R.id.fam_tv_heigh).text = devicemodle.heigh + getString(R.string.heighunit)
            findViewById<TextView>(R.id.fam_tv_weigh).text = devicemodle.weigh + getString(R.string.weighunit)
            setSex(devicemodle.sex.toInt())
        }

    }

    /**
     * headpic holds the URI string saved by savefamily, so it can be parsed back for the zoom
     * dialog. An empty string means no image was cropped when that row was saved.
     */
    override fun onLongClick(v: View?): Boolean {
        if (this::devicemodle.isInitialized) {
            if(devicemodle.headpic != "") {
                val headDialog = RxDialogScaleView(this)
                headDialog.setImage(Uri.parse(devicemodle.headpic))
                headDialog.show()
            }
        }
        // Returning false leaves the long press unconsumed.
        return false
    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked view with a fresh findViewById result. View equality is
        // identity, so each match is the same on-screen widget.
        when(v) {
            findViewById<TextView>(R.id.tv_save) -> {
                    savealldata(strImei)
            }
            findViewById<ImageView>(R.id.iv_back) -> {
                finish()
            }
            findViewById<TextView>(R.id.item_sex_man) -> {
                setSex(1)
            }
            findViewById<TextView>(R.id.item_sex_woman) -> {
                setSex(2)
            }
            findViewById<ImageView>(R.id.img_head) -> {
                val view = LayoutInflater.from(this).inflate(R.layout.activity_family_information, null)
                // The popup opens at the bottom-left and is raised by the navigation bar height,
                // so it sits above the bar.
                popupWindow.showAtLocation(view, Gravity.BOTTOM or Gravity.LEFT, 0, getNavigationBarHeight())
            }
            findViewById<TextView>(R.id.fam_tv_heigh) ->{
                // Set before the dialog opens, so that onSave writes the picked value into the
                // height field.
                type = HeighType
                if(!this::heightDialog.isInitialized) {
                    heightDialog = HeightDialog(this)
                }
                heightDialog.showTitle(getString(R.string.userinfo_height))
                heightDialog.showUnit(getString(R.string.heighunit))
                heightDialog.setData(mHeights)
                if(!this::heightDialog.isInitialized) {
                    heightDialog.setCurrentItem("175")
                } else {
                    // Preselects the locally stored height when a local row exists, otherwise
                    // "175".
                    if(!this::devicemodle.isInitialized) {
                        heightDialog.setCurrentItem("175")
                    } else {
                        heightDialog.setCurrentItem(devicemodle.heigh)
                    }
                }
                heightDialog.show()
                // Registers this activity as the receiver. onSave then runs with the chosen string
                // when the user confirms.
                heightDialog.onSave(this)
            }
            findViewById<TextView>(R.id.fam_tv_weigh) -> {
                type = WeighType
                if(!this::heightDialog.isInitialized) {
                    heightDialog = HeightDialog(this)
                }
                heightDialog.showTitle(getString(R.string.userinfo_weight))
                heightDialog.showUnit(getString(R.string.weighunit))
                heightDialog.setData(mWeigh)
                if(!this::heightDialog.isInitialized) {
                    heightDialog.setCurrentItem("70")
                } else {
                    // Preselects the stored weight, or "70" when there is no local row.
                    if(!this::devicemodle.isInitialized) {
                         heightDialog.setCurrentItem("70")
                    } else {
                        heightDialog.setCurrentItem(devicemodle.weigh)
                    }
                }
                heightDialog.show()
                heightDialog.onSave(this)

            }
            findViewById<TextView>(R.id.fam_tv_age) -> {
                // Uses the age list 6..119. The default "60" falls inside that range.
                type = AgeType
                if(!this::heightDialog.isInitialized) {
                    heightDialog = HeightDialog(this)
                }
                heightDialog.showTitle(getString(R.string.userinfo_birthday))
                heightDialog.showUnit(getString(R.string.ageunit))
                heightDialog.setData(mAge)
                if(!this::heightDialog.isInitialized) {
                    heightDialog.setCurrentItem("60")
                } else {
                    if(!this::devicemodle.isInitialized) {
                        heightDialog.setCurrentItem("60")
                    } else {
                        heightDialog.setCurrentItem(devicemodle.age)
                    }
                }
                heightDialog.show()
                heightDialog.onSave(this)
            }
        }
    }
    /**
     * 获取导航栏高度
     */
    fun getNavigationBarHeight(): Int {
        // Looks up the platform's "navigation_bar_height" dimension by name. It returns 0 when no
        // bar is detected or when getIdentifier finds nothing, which it reports as 0.
        var navigationBarHeight = 0
        var nResourceId: Int
        val nResources = resources
        if (checkDeviceHasNavigationBar(this)) {
            nResourceId = nResources
                .getIdentifier("navigation_bar_height", "dimen", "android")
            if (nResourceId > 0) {
                navigationBarHeight = nResources
                    .getDimensionPixelSize(nResourceId)
            }
        }

        return navigationBarHeight
    }

    fun checkDeviceHasNavigationBar(activity: Activity): Boolean {
        var hasNavigationBar = true
        // From API 17 the real display height is compared with the usable height. For example,
        // 1920 real against 1794 usable means a bar takes the difference. Only heights are
        // compared, so a bar on the side of the screen gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            val display = activity.windowManager.defaultDisplay
            val size = Point()
            val realSize = Point()
            display.getSize(size)
            display.getRealSize(realSize)
            hasNavigationBar = realSize.y != size.y
        } else {
            // No navigation bar when the device has a hardware menu or back key
            val hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey()
            val hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
            if (hasMenuKey || hasBackKey) {
                hasNavigationBar = false
            }
        }
        return hasNavigationBar
    }


    fun savealldata(imei: String) {
        if(this::headuri.isInitialized) {
            headuri.toString()
        }
        // "0" saves directly as an admin save. "1" shows a progress dialog and binds first, with
        // device type "N1" and the app's device token. Any other value does nothing.
        if(strwhere == "0") {
             savefamily(true)
        } else if(strwhere == "1") {
            // Must be assigned before binddevice, because showbinddata and showError dismiss this
            // dialog.
            dialog = indeterminateProgressDialog(getString(R.string.saveing), getString(R.string.waiting))
            bindPresenter.binddevice(token,imei,"N1",MyApplication.devicetoken)

        }
    }

    /**
     * The unit is appended here so that savefamily can split it off again, for example "175" plus
     * the height unit splits back to "175".
     */
    override fun onSave(data: String?) {
        if(type == AgeType) {
            findViewById<TextView>(R.id.fam_tv_age).setText(data + getString(R.string.ageunit))
        } else if(type == WeighType) {
            findViewById<TextView>(R.id.fam_tv_weigh).setText(data + getString(R.string.weighunit))
        } else if(type == HeighType) {
            findViewById<TextView>(R.id.fam_tv_heigh).setText(data + getString(R.string.heighunit))
        }
    }

    fun setSex(who: Int) {
        if(who == 1) {
            // setCompoundDrawables draws each drawable at its given bounds, so bounds are set to
            // the intrinsic size first, or nothing would be visible.
            val manDrawable = resources.getDrawable(R.drawable.man_selected)
            manDrawable.setBounds(0, 0, manDrawable.intrinsicWidth, manDrawable.intrinsicHeight)
            findViewById<TextView>(R.id.item_sex_man).setCompoundDrawables(manDrawable,null,null, null)
            val womanDrawable = resources.getDrawable(R.drawable.women_unselected)
            womanDrawable.setBounds(0, 0, womanDrawable.intrinsicWidth, womanDrawable.intrinsicHeight)
            findViewById<TextView>(R.id.item_sex_woman).setCompoundDrawables(womanDrawable,null,null, null)
            currentSex = "1"
        } else {
            val manDrawable = resources.getDrawable(R.drawable.man_unselected)
            manDrawable.setBounds(0, 0, manDrawable.intrinsicWidth, manDrawable.intrinsicHeight)
            findViewById<TextView>(R.id.item_sex_man).setCompoundDrawables(manDrawable,null,null, null)
            val womanDrawable = resources.getDrawable(R.drawable.women_selected)
            womanDrawable.setBounds(0, 0, womanDrawable.intrinsicWidth, womanDrawable.intrinsicHeight)
            findViewById<TextView>(R.id.item_sex_woman).setCompoundDrawables(womanDrawable,null,null, null)
            currentSex = "2"
        }
    }

    /**
     * Handles the result of the bind started in savealldata. Status "1" saves as admin, and "5"
     * saves without writing the local row. "-3", "-4" and "-5" only toast, and "-6" toasts and
     * closes. Any other status dismisses the dialog silently.
     */
    override fun showbinddata(bindinfo: ResultInfo) {
        Log.i("response111111", "bindinfo:+"+bindinfo.toString())
        if(dialog.isShowing) {
            dialog.dismiss()
        }
        Log.i("familyiofo", bindinfo.toString())
        // A "false" status means the token is no longer accepted, so the save is not attempted.
        if(bindinfo.status == "false"){
            toast(getString(R.string.tokenloseefficacy))
            return
        }
        if(bindinfo.status == "1"){
             savefamily(true)
        }else if (bindinfo.status == "-3"){
            toast(getString(R.string.saverepeatimei))
        } else if (bindinfo.status == "-4") {
            toast(getString(R.string.noeffectdevice))
        } else if (bindinfo.status == "-5"){
            toast(getString(R.string.applyfail))
        } else if (bindinfo.status == "5"){
             savefamily(false)
        } else if (bindinfo.status == "-6"){
            toast(getString(R.string.hasaccept))
            finish()
        }
    }

    fun savefamily(isAdmin: Boolean) {
        Log.i("haung","whyload!")
        // ed_username is sent as "nikename" and must not be empty. An empty value stops the save
        // before any request.
        if (findViewById<EditText>(R.id.ed_username).text.toString() == "") {
            toast(getString(R.string.namecannotempty))
            return
        }
        OkHttpUtils.post().url(UriConstant.BASE_URL + "Nbiot/user/setFamilyInfo")
            .addParams("token", token)
            .addParams("imei", strImei)
            .addParams("phone", findViewById<EditText>(R.id.ed_phone).text.toString())
            .addParams("username", findViewById<EditText>(R.id.ed_nickname).text.toString())
            .addParams("age", findViewById<TextView>(R.id.fam_tv_age).text.split(getString(R.string.ageunit))[0])
            .addParams("sex", currentSex)
            .addParams("height", findViewById<TextView>(R.id.fam_tv_heigh).text.split(getString(R.string.heighunit))[0])
            .addParams("weight", findViewById<TextView>(R.id.fam_tv_weigh).text.split(getString(R.string.weighunit))[0])
            .addParams("nikename", findViewById<EditText>(R.id.ed_username).text.toString())
            .build()
            .execute(object : StringCallback() {
                override fun onResponse(response: String, id: Int) {
                    Log.i("response22222", response)
                    val root = JSONObject.parseObject(response)
                    if (root.getString("status") == "1") {
                        // headpic is empty unless a head image was cropped during this visit.
                        val headpic = if(!this@FamilyInformationActivity::headuri.isInitialized) {
                            ""
                        } else {
                            headuri.toString()
                        }
                        // The saved IMEI is recorded as the current device before the local row is
                        // built.
                        WatchHistoryUtils.put(MyApplication.context,"currentdevice", strImei )
                        val device = DeviceModel(
                            "N1",
                            strImei,
                            "0",
                            headpic,
                            findViewById<EditText>(R.id.ed_phone).text.toString(),
                            findViewById<EditText>(R.id.ed_nickname).text.toString(),
                            findViewById<TextView>(R.id.fam_tv_age).text.split(getString(R.string.ageunit))[0],
                            currentSex,
                            findViewById<TextView>(R.id.fam_tv_heigh).text.split(getString(R.string.heighunit))[0],
                            findViewById<TextView>(R.id.fam_tv_weigh).text.split(getString(R.string.weighunit))[0]
                        )

                        // Admins replace the local row: every row for this IMEI is deleted, then
                        // the new one is saved, which keeps one row per IMEI. Non-admins write
                        // nothing locally and are asked to notify the admin. Both paths close the
                        // screen.
                        if (isAdmin) {
                            DataSupport.deleteAll(DeviceModel::class.java, "deviceimei=?", strImei)
                            if(device.save()) {
                                if(strwhere == "0") {
                                    toast(getString(R.string.save_success))
                                } else {
                                    toast(getString(R.string.device_success))
                                }
                            }
                        } else {
                            toast(getString(R.string.notifyadmin))
                        }
                        finish()
                    } else if (root.getString("status") == "-3") {
                        toast(getString(R.string.saverepeatimei))
                    }
                }

                override fun onError(call: Call, e: Exception, id: Int) {
                }
            })
    }

    override fun showunbinddata(bubindinfo: ResultInfo) {
        TODO("not implemented")
    }

    override fun showLoading() {
    }

    /**
     * Closes the progress dialog that savealldata opened for the bind.
     */
    override fun showError(errorMsg: String, errorCode: Int) {
        if(dialog.isShowing) {
            dialog.dismiss()
        }
    }

    override fun dismissLoading() {
    }

    override fun onCaremaClicked() {
        // The capture file goes under /image/audarwatch/ on external storage, which checkDirPath
        // is given. Its name is the MD5 hash plus the current milliseconds, so each capture is
        // new.
        tempFile = File(FileUtils.checkDirPath(Environment.getExternalStorageDirectory().path + "/image/audarwatch/"), MD5Utils.getMD5(HEAD_IMAGE_NAME) + System.currentTimeMillis() + ".jpg")
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Without write permission, the camera launch waits for onRequestPermissionsResult,
            // which reuses the tempFile set above.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), WRITE_EXTERNAL_STORAGE_REQUEST_CODE)
        } else {
            gotoSystemCamera(tempFile, REQUEST_CAMERA)
        }
        // The popup is dismissed whether the camera opens now or after the permission prompt.
        if (popupWindow.isShowing)
            popupWindow.dismiss()
    }


    override fun onPhotoClicked() {
        // The gallery needs read permission. If it is missing, onRequestPermissionsResult opens
        // the gallery once permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), READ_EXTERNAL_STORAGE_REQUEST_CODE)
        } else {
            gotoSystemPhoto(REQUEST_PHOTO)
        }
        if (popupWindow.isShowing)
            popupWindow.dismiss()
    }

    override fun onCancelClicked() {
        if (popupWindow.isShowing)
            popupWindow.dismiss()
    }

    /**
     * 调用系统相机
     * @param tempFile
     */
    fun gotoSystemCamera(tempFile: File, requestCode: Int) {
        val intent = Intent("android.media.action.IMAGE_CAPTURE")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val contentValues = ContentValues(1)
            contentValues.put(MediaStore.Images.Media.DATA, tempFile.absolutePath)
            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile))
        }
        startActivityForResult(intent, requestCode)
    }

    /**
     * 调用系统图库
     */
    fun gotoSystemPhoto(requestCode: Int) {
        // ACTION_PICK over external images, wrapped in a chooser. The result's data holds the
        // picked image URI.
        startActivityForResult(Intent.createChooser(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), getString(R.string.choosephoto)), requestCode)
    }

    /**
     * The image path takes three steps: a camera or gallery result starts UCrop, and UCrop's
     * REQUEST_CROP result goes to setImageToHeadView with upload enabled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode) {
            // The camera can return OK without writing, so the file's existence is checked before
            // cropping.
            REQUEST_CAMERA -> if (resultCode == Activity.RESULT_OK && tempFile.exists()) {
                startCrop(Uri.fromFile(tempFile))
            }
            REQUEST_PHOTO -> if (resultCode == Activity.RESULT_OK) {
                startCrop(data!!.data)
            }
            UCrop.REQUEST_CROP -> if (resultCode == Activity.RESULT_OK) {
               Log.i("UCrop裁剪", "UCrop裁剪成功")
                val resultUri = UCrop.getOutput(data!!)
                try {
                    // Opened only to skip a missing crop output (FileNotFoundException).
                    contentResolver.openInputStream(resultUri!!)?.close()
                    val uri = UCrop.getOutput(data)
                    setImageToHeadView(uri!!, true)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
            }
            UCrop.RESULT_ERROR -> {
              Log.i("UCrop裁剪", "UCrop裁剪错误")
            }
        }
    }

    fun setImageToHeadView(uri: Uri, upload: Boolean) {
        // Stored before decoding, so savefamily keeps the URI even if reading the image fails.
        headuri = uri
        Log.i("uri地址是",headuri.toString())
        try {
            val stream = URL(headuri.toString()).openStream()
            val bitmap = stream.use { BitmapFactory.decodeStream(it) }
            val output = ByteArrayOutputStream()
            // The decoded bitmap is re-encoded to PNG. For PNG the quality argument is ignored,
            // since the format is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
            val bytes = output.toByteArray()
            if (upload) {
                // The upload result is not read. The image below is shown locally whatever the
                // server answers.
                OkHttpUtils.post().url(UriConstant.BASE_URL + "Nbiot/user/setFamilyHeadImage")
                    .addParams("token", token)
                    .addParams("headimg", "data:image/jpg;base64,"+ String(Base64.encode(bytes, Base64.DEFAULT)))
                    .addParams("imei", strImei)
                    .build()
                    .execute(object : StringCallback() {
                        override fun onResponse(response: String, id: Int) {
                        }

                        override fun onError(call: Call, e: Exception, id: Int) {
                        }
                    })
            }
            // The local bytes are shown with the same round transform and fallback that
            // getwearinfomation uses for server images.
            Glide.with(this)
                .load(bytes)
                .transform(GlideRoundTransform(this, 10))
                .error(R.drawable.user12)
                .into(findViewById<ImageView>(R.id.img_head))
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun startCrop(uri: Uri?) {
        var destinationUri: Uri
        // Each crop writes a new timestamped JPEG into the same directory as camera captures.
        val file = File(FileUtils.checkDirPath(Environment.getExternalStorageDirectory().path+"/image/audarwatch/"),"AudarWatch"+System.currentTimeMillis()+".jpeg")
        destinationUri= Uri.fromFile(file)
        val options = UCrop.Options()
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL)
        options.setToolbarColor(ActivityCompat.getColor(this, R.color.bg_common_green))
        options.setStatusBarColor(ActivityCompat.getColor(this, R.color.bg_common_green))
        options.setMaxScaleMultiplier(5f)
        options.setImageToCropBoundsAnimDuration(666)
        // The crop is fixed to a 1:1 square and capped at 1000x1000 pixels. Its result returns to
        // onActivityResult as UCrop.REQUEST_CROP.
        UCrop.of(uri!!, destinationUri)
            .withAspectRatio(1f, 1f)
            .withMaxResultSize(1000, 1000)
            .withOptions(options)
            .start(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions:
    Array<String>, grantResults: IntArray) {
        // Each request asks for a single permission, so only grantResults[0] is checked. A denial
        // does nothing.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gotoSystemCamera(tempFile, REQUEST_CAMERA)
            }
        } else if (requestCode == READ_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gotoSystemPhoto(REQUEST_PHOTO)
            }
        }
    }


    override fun start() {

    }
}
