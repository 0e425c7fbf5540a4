/*
 * Shows and edits the user's profile: name, sex, age, height, weight and a head picture. On start,
 * getuserdata posts the token to the server and fills the views from the reply, or falls back to
 * the last UserModel stored with LitePal. The three number pickers share one HeightDialog, and
 * type tells onSave which text to fill. The save button parses those texts back into usermodle
 * before savedata posts them. The picture comes from the camera or the gallery, passes through the
 * permission checks and UCrop, and setImageToHeadView uploads it as base64, shows it and leaves
 * headuri set for the next save.
 */
package com.bradalia.audarwatch1.ui.activity

import android.app.Activity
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
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.api.UriConstant
import com.bradalia.audarwatch1.base.BaseActivity
import com.bradalia.audarwatch1.dbmodel.UserModel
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
import java.util.ArrayList

import kotlin.text.Charsets

import kotlinx.android.synthetic.main.activity_person.*

import okhttp3.Call

import org.jetbrains.anko.toast
import org.litepal.crud.DataSupport

/**
 * Acts as its own listener for clicks, long clicks, the picture popup's three items and the
 * picker's save, so every callback works on the fields below.
 */
class PersonActivity : BaseActivity(), View.OnClickListener, HeadPortraitPopupWindow.OnItemClickListener
            ,AbstractBaseDialog.OnSaveListener,View.OnLongClickListener {

    // Created on first use by any of the three picker rows and then reused, so its title, unit,
    // data and listener are set again on every show.
    lateinit var heightDialog: HeightDialog
    // Holds either "1" or "2", as set by setSex, and is parsed to Int on save.
    var currentSex = "1"
    // Set only by setImageToHeadView or by the local fallback in getuserdata, so save checks
    // isInitialized before reading it.
    lateinit var headuri: Uri
    // Camera output file, chosen in onCaremaClicked and read again after the permission grant and
    // after the camera result.
    lateinit var tempFile: File
    val HEAD_IMAGE_NAME = "august_head_image"
    // The four request codes are distinct, so onRequestPermissionsResult and onActivityResult can
    // tell the flows apart; UCrop's own code is checked alongside them.
    val WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 100
    val READ_EXTERNAL_STORAGE_REQUEST_CODE = 102
    val REQUEST_CAMERA = 101
    val REQUEST_PHOTO = 103
    lateinit var usermodle:UserModel
    // Picker choices as strings, filled in initData.
    val mHeights: ArrayList<String> = ArrayList()
    val mWeigh: ArrayList<String> = ArrayList()
    val mAge: ArrayList<String> = ArrayList()
    // Becomes true only when the profile was loaded from the local copy, and it gates the
    // long-press preview.
    var isinint=false
    // Picker kinds: type holds the one opened last, so onSave writes to the matching text.
    val AgeType=1
    val HeighType=2
    val WeighType=3
    var type=0
    lateinit var popupWindow: HeadPortraitPopupWindow
    // Read in initData and sent with every request.
    var token=""
    var spheadurl=""

    override fun initData() {
        token= WatchHistoryUtils.get(this,"token","")
        // Cleared first, so running initData again does not append duplicates.
        mHeights.clear()
        mWeigh.clear()
        mAge.clear()
        // Heights from 100 to 249, which is 150 entries, because until excludes the upper bound.
        for (i in 100 until 250){
            mHeights.add(i.toString())
        }
        // Weights from 30 to 119.
        for (i in 30 until 120){
            mWeigh.add(i.toString())
        }
        // Ages from 6 to 99.
        for (i in 6 until 100){
            mAge.add(i.toString())
        }
        // A blank model, so usermodle is set before the server replies.
        usermodle=UserModel()
        // Runs after token is read, because the request sends it.
        getuserdata()
    }
    override fun initView() {
        // Created before the listeners that use it. iv_picture gets both a click, which opens the
        // popup, and a long click, which opens the preview.
        popupWindow= HeadPortraitPopupWindow(this)
        item_sex_man.setOnClickListener(this)
        item_sex_woman.setOnClickListener(this)
        tv_save.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        iv_picture.setOnClickListener(this)
        popupWindow.setOnItemClickListener(this)
        lin_heigh.setOnClickListener(this)
        lin_weigh.setOnClickListener(this)
        lin_age.setOnClickListener(this)
        iv_picture.setOnLongClickListener(this)
    }

    override fun layoutId() = R.layout.activity_person
    override fun start() {
        
    }
    /**
     * call system camera to get photo
     */
    override fun onCaremaClicked() {
        // The timestamp in the name gives each shot its own file, as long as two shots are at
        // least a millisecond apart.
        tempFile = File(FileUtils.checkDirPath(Environment.getExternalStorageDirectory().path + "/image/audarwatch/"), MD5Utils.getMD5(HEAD_IMAGE_NAME) + System.currentTimeMillis() + ".jpg")
        // Without write access, the camera is started later from onRequestPermissionsResult, which
        // reuses this tempFile.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), WRITE_EXTERNAL_STORAGE_REQUEST_CODE)
        } else {
            gotoSystemCamera(tempFile, REQUEST_CAMERA)
        }
        //预览窗口关闭 如果预览窗口还在显示的话，则将它隐藏 因为有可能重新选择头像
        if (popupWindow.isShowing()) {
            popupWindow.dismiss()
        }
    }

    // Wraps the gallery pick in a chooser, and the picked content URI comes back to
    // onActivityResult in data.data.
    fun gotoSystemPhoto(requestCode: Int) {
            val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(Intent.createChooser(pickIntent, getString(R.string.choosephoto)), requestCode)

    }

    fun gotoSystemCamera(tempFile: File, requestCode: Int) {
        val i = Intent("android.media.action.IMAGE_CAPTURE")
        // From Android N a file URI in an intent throws FileUriExposedException, so a MediaStore
        // row pointing at tempFile's path is inserted and its content URI is passed instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val values = ContentValues(1)
            values.put(MediaStore.Images.Media.DATA, tempFile.absolutePath)
            i.putExtra(MediaStore.EXTRA_OUTPUT, contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values))
        } else {
            // Older versions accept the file URI directly.
            i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile))
        }
        // The camera writes into tempFile, and onActivityResult checks that the file exists.
        startActivityForResult(i, requestCode)
    }

    /**
     * 选择调取系统相册
     */
    override fun onPhotoClicked() {
        //Check permission
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //申请权限,第二个参数是string[]，然后把申请的权限放进去就好了，第三个参数是请求码
            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    , READ_EXTERNAL_STORAGE_REQUEST_CODE)
        } else {
            // Permission is already held here; after a grant, the gallery opens from
            // onRequestPermissionsResult instead.
            gotoSystemPhoto(REQUEST_PHOTO)
        }
        //预览窗口关闭 如果预览窗口还在显示的话，则将它隐藏 因为有可能重新进行头像的选择
        if (popupWindow.isShowing()) {
            popupWindow.dismiss()
        }
    }

    override fun onCancelClicked() {
        //取消选择图片预览窗口关闭，如果预览窗口还在显示的话，则将它隐藏
        if (popupWindow.isShowing()) {
            popupWindow.dismiss()
        }
    }

    // The value comes back from heightDialog, and the unit appended here is what the save button
    // later splits off.
    override fun onSave(data: String?) {
        if(type==AgeType){
            tv_age.text=data+getString(R.string.ageunit)
        }else if(type==WeighType){
            tv_weigh.text=data+getString(R.string.weighunit)
        }else if(type==HeighType){
            tv_heigh.text=data+getString(R.string.heighunit)
        }
    }
    // Shows a zoomable view of the stored picture address, but only when isinint is set.
    override fun onLongClick(v: View?): Boolean {
            val headDialog=RxDialogScaleView(this)
            if (isinint){
                headDialog.setImage(Uri.parse(usermodle.headuri))
                headDialog.show()
            }
        // Returning false leaves the long press unconsumed.
        return false
    }

    // Dispatches by view identity, and each branch handles one control.
    override fun onClick(v: View?) {
            if (v === item_sex_man) {
                setSex(1)
            } else
            if (v === item_sex_woman) {
                setSex(2)
            }else
            if (v===tv_save){
                // Each text is "<number><unit>", as written by onSave and getuserdata, or blank
                // when no profile was loaded, which cannot be saved. For example, "170" plus the
                // height unit splits to "170".
                val age=tv_age.text.split(getString(R.string.ageunit)).get(0)
                val heigh=tv_heigh.text.split(getString(R.string.heighunit)).get(0)
                val weigh=tv_weigh.text.split(getString(R.string.weighunit)).get(0)
                if (age.isEmpty() || heigh.isEmpty() || weigh.isEmpty()){
                    toast(getString(R.string.save_fail))
                    return
                }
                // headuri is set by setImageToHeadView or from the local copy. If no picture was
                // loaded or cropped, an empty string is stored.
                if (!::headuri.isInitialized){
                    usermodle.headuri=""
                }else{
                    WatchHistoryUtils.put(MyApplication.context,"urlhead",headuri.toString())
                    usermodle.headuri=headuri.toString()
                }
                usermodle.name=ed_name.text.toString()
                usermodle.sex=currentSex.toInt()
                usermodle.age=age.toInt()
                usermodle.heigh=heigh.toInt()
                usermodle.weigh=weigh.toInt()
                // The picture is not sent here, because setImageToHeadView already uploaded it.
                // usermodle is stored locally only after the server confirms.
                savedata(token,usermodle.name,usermodle.sex.toString(),usermodle.age.toString(),usermodle.heigh.toString(),usermodle.weigh.toString())
            }else
            if (v===iv_back){
                finish()
            }else
            if (v===iv_picture){
                // The popup is anchored at the bottom left and lifted by the navigation bar
                // height, so the bar does not cover it.
                val contentView = LayoutInflater.from(this).inflate(
                        R.layout.activity_person, null)
                //显示窗口
                popupWindow.showAtLocation(contentView,
                        Gravity.BOTTOM or Gravity.LEFT, 0,getNavigationBarHeight()) //设置layout在PopupWindow中显示的位置
            }else if (v==lin_heigh){
                // type is set before the dialog opens, because onSave reads it to choose the text.
                type=HeighType
                if (!::heightDialog.isInitialized){
                    heightDialog= HeightDialog(this)
                }
                heightDialog.showTitle(getString(R.string.userinfo_height))
                heightDialog.showUnit(getString(R.string.heighunit))
                heightDialog.setData(mHeights)
                // Preselects 170 whatever the current height is; 60 and 26 below do the same for
                // weight and age.
                heightDialog.setCurrentItem("170")
                heightDialog.show()
                // Registers this activity as the save listener each time, after show.
                heightDialog.onSave(this)
            }else if (v==lin_weigh){
                type=WeighType
                if (!::heightDialog.isInitialized){
                    heightDialog= HeightDialog(this)
                }
                heightDialog.showTitle(getString(R.string.userinfo_weight))
                heightDialog.showUnit("kg")
                heightDialog.setData(mWeigh)
                heightDialog.setCurrentItem("60")
                heightDialog.show()
                heightDialog.onSave(this)
            }else if (v==lin_age){
                type=AgeType
                if (!::heightDialog.isInitialized){
                    heightDialog= HeightDialog(this)
                }
                heightDialog.showTitle(getString(R.string.userinfo_birthday))
                heightDialog.showUnit(getString(R.string.ageunit))
                heightDialog.setData(mAge)
                heightDialog.setCurrentItem("26")
                heightDialog.show()
                heightDialog.onSave(this)
            }
    }

    //获得导航栏高度的方法
    fun getNavigationBarHeight() : Int {
        // Returns the system dimen navigation_bar_height in pixels when a bar is detected. It
        // returns 0 when there is no bar or the system defines no such resource.
        var hasNavigation : Boolean = checkDeviceHasNavigationBar(this@PersonActivity)
        if (hasNavigation) {
            // 获得虚拟按键栏高度
            val resources = this.getResources()
            val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            // getIdentifier returns 0 when the name is unknown.
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId)
            }
        }
        return 0
    }

    /**
     * 根据显示分辨率和真实分辨率判断控制栏是否显示
     */
    fun checkDeviceHasNavigationBar(activity: Activity): Boolean {
        // A bar is assumed until a check below shows otherwise.
        var hasNavigationBar = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            val display = activity.getWindowManager().getDefaultDisplay()
            val size = Point()
            val realSize = Point()
            display.getSize(size)
            display.getRealSize(realSize)
            // getSize leaves out system decorations while getRealSize does not, so equal heights
            // mean there is no bar at the bottom. For example, a real height of 1920 against a
            // usable 1794 leaves the result true. Only heights are compared.
            if (realSize.y == size.y) {
                hasNavigationBar = false
            }
        } else {
            //通过判断设备是否有返回键、菜单键(不是虚拟键,是手机屏幕外的按键)来确定是否有navigation bar
            val hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey()
            val hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
            // Before API 17, a hardware menu or back key is taken to mean there is no on-screen
            // bar.
            if (hasMenuKey || hasBackKey) {
                hasNavigationBar = false
            }
        }
        return hasNavigationBar
    }


    // Posts the token and fills usermodle and the views from the reply. onError feeds "{}" through
    // the same path, so a network error and a failed status both end in the local branch.
    fun getuserdata(){
        OkHttpUtils.post().url(UriConstant.BASE_URL + "Nbiot/user/getUserInfo")
                .addParams("token",token)
                .build()
                .execute(object : StringCallback() {
                    override fun onResponse(response: String, id: Int) {
                        Log.i("personactivity1111",response)
                        val jo=JSONObject.parseObject(response)
                        // Only status "1" carries user_info. Any other status falls back to the
                        // last UserModel stored locally.
                        if (jo.getString("status")=="1"){
                            val userInfo=jo.getJSONObject("user_info")
                            // Reuses the last stored row when there is one, so the save below
                            // updates that row instead of adding another.
                            usermodle= DataSupport.findAll(UserModel::class.java).lastOrNull() ?: UserModel()
                            usermodle.name=userInfo.getString("username")
                            // Each field is read as a string and parsed, and a non-numeric value
                            // throws NumberFormatException.
                            usermodle.sex=Integer.parseInt(userInfo.getString("sex"))
                            usermodle.age=Integer.parseInt(userInfo.getString("age"))
                            usermodle.heigh=Integer.parseInt(userInfo.getString("high"))
                            usermodle.weigh=Integer.parseInt(userInfo.getString("weight"))
                            // A head_image that contains "http" is used as given. Otherwise it is
                            // treated as a server path, so "img/a.png" becomes BASE_URL +
                            // "img/a.png".
                            if (userInfo.getString("head_image").contains("http")){
                                usermodle.headuri=userInfo.getString("head_image")
                            }else{
                                usermodle.headuri= UriConstant.BASE_URL+userInfo.getString("head_image")
                            }
                            // Caches the server profile locally for the fallback branch below,
                            // over the copy stored before, if any.
                            usermodle.save()
                            // isinint is not changed in this branch, so the long-press preview
                            // stays as it was.
                            setSex(usermodle.sex)
                            ed_name.setText(usermodle.name)
                            tv_age.setText(usermodle.age.toString()+getString(R.string.ageunit))
                            tv_heigh.setText(usermodle.heigh.toString()+getString(R.string.heighunit))
                            tv_weigh.setText(usermodle.weigh.toString()+getString(R.string.weighunit))
                            // Loaded through the application context, with userlogin shown if the
                            // load fails.
                            Glide.with(MyApplication.context)
                                    .load(usermodle.headuri)
                                    .transform(GlideRoundTransform(MyApplication.context, 10))
                                    .error(R.drawable.userlogin)
                                    .into(iv_picture)
                        }else{
                            // count is checked first so the last record is only taken when one
                            // exists.
                            if (DataSupport.count(UserModel::class.java)!=0){
                                usermodle=DataSupport.findAll(UserModel::class.java).last()
                                // headuri is set from the cache here, so a later save keeps the
                                // cached address even without a new crop.
                                headuri= Uri.parse(usermodle.headuri)
                                // The cached picture, often a web address, is only shown, as above.
                                Glide.with(MyApplication.context)
                                        .load(usermodle.headuri)
                                        .transform(GlideRoundTransform(MyApplication.context, 10))
                                        .error(R.drawable.userlogin)
                                        .into(iv_picture)
                                setSex(usermodle.sex)
                                ed_name.setText(usermodle.name)
                                tv_age.setText(usermodle.age.toString()+getString(R.string.ageunit))
                                tv_heigh.setText(usermodle.heigh.toString()+getString(R.string.heighunit))
                                tv_weigh.setText(usermodle.weigh.toString()+getString(R.string.weighunit))
                                isinint=true
                            }else{
                                // With no server data and no local copy, the form stays empty and
                                // cannot be saved.
                                usermodle= UserModel()
                                isinint=false
                            }
                        }
                    }
                    override fun onError(call: Call, e: Exception, id: Int) {
                        onResponse("{}", id) // unreachable server: the local copy, as for a failed reply
                    }
                })
    }

    // Posts the form fields, and the reply decides whether the local copy is written.
    fun savedata(token:String,username:String,sex:String,age:String,high:String,weight:String){
        OkHttpUtils.post().url(UriConstant.BASE_URL + "Nbiot/user/addUserInfo")
                .addParams("token",token)
                .addParams("username",username)
                .addParams("sex",sex)
                .addParams("age",age)
                .addParams("high",high)
                .addParams("weight",weight)
                .build()
                .execute(object : StringCallback() {
                    override fun onResponse(response: String, id: Int) {
                        Log.i("personactivityget",response)
                        val jo=JSONObject.parseObject(response)
                        // With status "1" the profile is stored locally, and the activity closes
                        // whether or not that local save succeeds.
                        if (jo.getString("status")=="1"){
                            if (usermodle.save()){
                                Log.i("personactivityget",usermodle.headuri)
                                toast(getString(R.string.save_success))
                                finish()
                            }else{
                                toast(getString(R.string.save_fail))
                                finish()
                            }
                        }else if (jo.getString("status")=="-2"){
                            finish()
                        }
                    }
                    override fun onError(call: Call, e: Exception, id: Int) {

                    }
                })
    }

    /**
     *  判断权限请求结果
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Each request asks for one permission, so grantResults[0] holds its answer, and a denial
        // does nothing.
        if (requestCode==WRITE_EXTERNAL_STORAGE_REQUEST_CODE){
            if (grantResults[0]==PackageManager.PERMISSION_GRANTED){
                // tempFile was assigned in onCaremaClicked before the request.
                gotoSystemCamera(tempFile, REQUEST_CAMERA)
            }
        }else if (requestCode==READ_EXTERNAL_STORAGE_REQUEST_CODE){
            if (grantResults[0]==PackageManager.PERMISSION_GRANTED){
                gotoSystemPhoto(REQUEST_PHOTO)
            }
        }
    }

    // Both picture sources lead to startCrop, and a successful crop leads to setImageToHeadView
    // with upload on.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode==REQUEST_CAMERA){
            //回调成功
            if (resultCode==RESULT_OK){
                //start to crop logo image
                if (tempFile.exists()) {
                    // A cancelled or failed shot may leave no file, and then nothing is cropped.
                    startCrop(Uri.fromFile(tempFile))
                }
            }
        }else if (requestCode==REQUEST_PHOTO){
            //回调成功
            if (resultCode==RESULT_OK){
                //start to crop logo image
                startCrop(data!!.data)
            }
        }else if(requestCode==UCrop.REQUEST_CROP){
            if (resultCode== RESULT_OK){
                Log.i("UCrop裁剪","UCrop裁剪成功")
                // The crop output is the cache file chosen in startCrop.
                val resultUri = UCrop.getOutput(data!!)
                try {
                    // Opening the stream throws FileNotFoundException if the crop output is
                    // missing, and that skips setImageToHeadView.
                    contentResolver.openInputStream(resultUri!!)?.close()
                    val bitmapUri = UCrop.getOutput(data)
                    setImageToHeadView(bitmapUri!!,true)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
            }
        }else if(requestCode== UCrop.RESULT_ERROR){
            Log.i("UCrop裁剪","UCrop裁剪错误")
        }
    }

    //裁剪头像的绝对路径
    private fun startCrop(uri: Uri?) {
        val filePath = FileUtils.checkDirPath(Environment.getExternalStorageDirectory().path + "/image/audarwatch/")
        // The name in cacheDir is fixed, so each crop overwrites the one before. This local
        // shadows the field, which is set only later, by setImageToHeadView.
        val headuri = Uri.fromFile(File(cacheDir, "AudarWatch.jpeg"))
        val options = UCrop.Options()
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL) // 设置手势
        options.setToolbarColor(ActivityCompat.getColor(this, R.color.bg_common_green)) // 设置顶部标题栏颜色
        options.setStatusBarColor(ActivityCompat.getColor(this, R.color.bg_common_green)) // 设置状态栏颜色
        // Lets the user zoom in to five times.
        options.setMaxScaleMultiplier(5f)
        options.setImageToCropBoundsAnimDuration(666)
        // A 1:1 ratio with a 1000 by 1000 cap gives a square picture of at most 1000 pixels a
        // side. UCrop reports back to onActivityResult with UCrop.REQUEST_CROP.
        UCrop.of(uri!!, headuri)
                .withAspectRatio(1f, 1f)
                .withMaxResultSize(1000, 1000)
                .withOptions(options)
                .start(this)
    }

    /**
     * 把图片设置到头像上
     */
    fun setImageToHeadView(uri: Uri,upload:Boolean) {
        // 获得保存头像的URI
        headuri = uri
        // The field is set first, so a save after this call stores this URI even if the decoding
        // below fails.
        Log.i("uri地址是",headuri.toString())
        val uri=headuri.toString()
        if (uri!=null){
            // URL.openStream reads the file URI that startCrop produces, and any IOException skips
            // both the upload and the display.
            try {
                //Get the picture Bitmap
                val picture = URL(uri).openStream().use { BitmapFactory.decodeStream(it) }
                val baos = ByteArrayOutputStream()
                // PNG is lossless, so the quality argument 100 has no effect.
                picture.compress(Bitmap.CompressFormat.PNG, 100, baos)
                val byte = baos.toByteArray()
                // upload is true after a fresh crop, so the new picture is uploaded.
                if (upload){
                    // The bytes go as a base64 data URI in the headimg field, and the reply is
                    // only logged. Base64.DEFAULT breaks lines every 76 characters.
                    OkHttpUtils.post().url(UriConstant.BASE_URL + "Nbiot/user/headimgAdd")
                            .addParams("token",token)
                            .addParams("headimg","data:image/jpg;base64,"+ Base64.encode(byte, Base64.DEFAULT).toString(Charsets.UTF_8))
                            .build()
                            .execute(object : StringCallback() {
                                override fun onResponse(response: String, id: Int) {
                                    Log.i("personact",response)
                                }
                                override fun onError(call: Call, e: Exception, id: Int) {

                                }
                            })
                }
                // The same PNG bytes are shown at once, without waiting for the upload.
                Glide.with(this)
                        .load(byte)
                        .transform(GlideRoundTransform(this, 10))
                        .transform(GlideRoundTransform(MyApplication.context, 10))
                        .error(R.drawable.userlogin)
                        .into(iv_picture)
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }


    // A value of 1 selects man. Any other value selects woman and sets currentSex to "2".
    fun setSex(who:Int){
        when (who) {
            1 -> {
                val manDrawable=resources.getDrawable(R.drawable.man_selected)
                // setCompoundDrawables draws nothing until bounds are set, so each drawable gets
                // its intrinsic size first.
                manDrawable.setBounds(0, 0, manDrawable.intrinsicWidth, manDrawable.intrinsicHeight)
                item_sex_man.setCompoundDrawables(manDrawable, null, null, null)
                val womanDrawable=resources.getDrawable(R.drawable.women_unselected)
                womanDrawable.setBounds(0, 0, womanDrawable.intrinsicWidth, womanDrawable.intrinsicHeight)
                item_sex_woman.setCompoundDrawables(womanDrawable, null, null, null)
                currentSex="1"
            }
            else -> {
                val manDrawable=resources.getDrawable(R.drawable.man_unselected)
                manDrawable.setBounds(0, 0, manDrawable.intrinsicWidth, manDrawable.intrinsicHeight)
                item_sex_man.setCompoundDrawables(manDrawable, null, null, null)
                val womanDrawable=resources.getDrawable(R.drawable.women_selected)
                womanDrawable.setBounds(0, 0, womanDrawable.intrinsicWidth, womanDrawable.intrinsicHeight)
                item_sex_woman.setCompoundDrawables(womanDrawable, null, null, null)
                currentSex="2"
            }
        }
    }
}
