/*
 * Runs the app's main screen: a three-tab bottom bar that swaps home, message and "me" fragments
 * in one container, plus a single-thread poll that, each minute, reloads everything for the watch
 * currently stored under "currentdevice". The watch id and token are re-read from
 * WatchHistoryUtils on each run, so a change saved anywhere is picked up on the next run. Some
 * requests go through presenters, which call back into the show methods here. Others are direct
 * OkHttp posts whose callbacks update the home fragment, the tab badge and the local SosModel and
 * DeviceModel tables. SOS and fall replies vibrate or speak, save a record and open a dialog whose
 * buttons report status "N1" for the alarm and can start navigation. initData must have loaded
 * homenames and created the home fragment before refresh, onResume or the poll use mHomeFragment.
 */
package com.bradalia.audarwatch1.ui.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Vibrator
import android.support.annotation.RequiresApi
import android.support.v4.app.FragmentTransaction
import android.util.Log

import com.alibaba.fastjson.JSONObject
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.api.ApiService
import com.bradalia.audarwatch1.api.UriConstant
import com.bradalia.audarwatch1.base.BaseActivity
import com.bradalia.audarwatch1.dbmodel.DeviceModel
import com.bradalia.audarwatch1.dbmodel.SosModel
import com.bradalia.audarwatch1.eventbus.ChangeImeiEvent
import com.bradalia.audarwatch1.eventbus.NoRedMessage
import com.bradalia.audarwatch1.eventbus.RxBus
import com.bradalia.audarwatch1.eventbus.registerInBus
import com.bradalia.audarwatch1.mvp.contract.AllDataCotract
import com.bradalia.audarwatch1.mvp.contract.BatteryCotract
import com.bradalia.audarwatch1.mvp.contract.ChangeSosCotract
import com.bradalia.audarwatch1.mvp.contract.ConfigCotract
import com.bradalia.audarwatch1.mvp.contract.SoSCotract
import com.bradalia.audarwatch1.mvp.model.bean.BatteryBean
import com.bradalia.audarwatch1.mvp.model.bean.ConfigInfo
import com.bradalia.audarwatch1.mvp.model.bean.TabEntity
import com.bradalia.audarwatch1.mvp.model.bean.parser.ChangeSosStatue
import com.bradalia.audarwatch1.mvp.model.bean.parser.ResultBean
import com.bradalia.audarwatch1.mvp.model.bean.parser.SOSResultBean
import com.bradalia.audarwatch1.mvp.presenter.AllDataPresenter
import com.bradalia.audarwatch1.mvp.presenter.BatteryPresenter
import com.bradalia.audarwatch1.mvp.presenter.ChangeSosPresenter
import com.bradalia.audarwatch1.mvp.presenter.GetConfigPresenter
import com.bradalia.audarwatch1.mvp.presenter.SoSPresenter
import com.bradalia.audarwatch1.ui.fragment.Home_Fragment
import com.bradalia.audarwatch1.ui.fragment.Me_Fragment
import com.bradalia.audarwatch1.ui.fragment.Message_Fragmet
import com.bradalia.audarwatch1.utils.AppUtils
import com.bradalia.audarwatch1.utils.SystemTTS
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.hazz.kotlinmvp.utils.WatchHistoryUtils
import com.king.kotlinmvp.net.RetrofitManager
import com.king.kotlinmvp.net.exception.ErrorStatus
import com.umeng.message.PushAgent
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import io.reactivex.functions.Consumer

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimerTask
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_audar_main.*

import okhttp3.Call

import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.litepal.crud.DataSupport

import pub.devrel.easypermissions.EasyPermissions

/**
 * Acts as the view for five presenters; each presenter reports back through the matching show or
 * error method below.
 */
class AudarMainActivity : BaseActivity(), AllDataCotract.AllDataView,SoSCotract.SoSView,
        ChangeSosCotract.ChangeSoSView,BatteryCotract.BatteryView,ConfigCotract.Interface_GetConfigView {

    private var mHomeFragment: Home_Fragment? = null
    private var messageFragment: Message_Fragmet? = null
    private var meFragment: Me_Fragment? = null
    /**
     * Index of the tab on show: 0 home, 1 messages, anything else "me". Starting at 0 opens home
     * first.
     */
    private var mIndex = 0
    var vibrator: Vibrator? = null
    /**
     * Rebuilt with the same pattern each time a reply is formatted; nothing reads it between
     * calls.
     */
    var simpleDateFormat: SimpleDateFormat?=null

    /**
     * Both icon arrays are indexed in step with homenames, so homenames may have at most three
     * entries.
     */
    private val mIconUnSelectIds = intArrayOf(R.drawable.nav_home, R.drawable.nav_message, R.drawable.nav_mine)
    private val mIconSelectIds = intArrayOf(R.drawable.nav_home_selected, R.drawable.nav_message_selected,
            R.drawable.nav_mine_selected)

    private var lastBackPressTime: Long = -1//在程序启动时对其初始化

    companion object {
        //推送消息数量
        var msgnum = 0
        //设备列表
        var admindevies = ArrayList<String>()
    }

    lateinit var homenames: Array<String>//底部导航栏标题

    /**
     * Filled once in initData from homenames and the two icon arrays, then handed to the tab
     * layout.
     */
    private val mTabEntities = ArrayList<CustomTabEntity>()

    var imei=""

    /**
     * Shared by the SOS and fall dialogs, so the open-dialog check in showSoSData also sees a fall
     * dialog.
     */
    var alertdialog: AlertDialog?=null

    var token= ""

    val systemTTS = SystemTTS.getInstance(MyApplication.context)

    /**
     * A single thread, so poll runs never overlap; a slow run only pushes the next one back.
     */
    val sPool: ScheduledExecutorService = Executors.newScheduledThreadPool(1)!!

    /**
     * The presenters are lazy, but the init block touches each one, so all five are created while
     * the activity is constructed.
     */
    val AlldataPresenter: AllDataPresenter by lazy {
        AllDataPresenter()
    }

    val sosPresenter: SoSPresenter by lazy {
        SoSPresenter()
    }

    val changesosPresenter: ChangeSosPresenter by lazy {
        ChangeSosPresenter()
    }

    val mbatteryPresenter: BatteryPresenter  by lazy {
        BatteryPresenter()
    }

    val getuserconfigpresenter: GetConfigPresenter by lazy {
        GetConfigPresenter()
    }
    /**
     * Runs on the scheduler's thread, not the main thread. It repeats the fetch set of refresh(),
     * re-reading the current watch and the token each time so values stored elsewhere are used on
     * the next run.
     */
    val task = object :TimerTask() {
        override fun run() {
            imei = WatchHistoryUtils.get(MyApplication.context, "currentdevice", "")
            if (imei != "") {
                // The same rule appears in refresh and onResume: an imei containing "3526" passes
                // false, any other passes true. The picture is a view, changed on the main thread.
                runOnUiThread {
                    if (imei.contains("3526")) {
                        mHomeFragment!!.changcenterpic(false)
                    }else {
                        mHomeFragment!!.changcenterpic(true)
                    }
                }
                token =  WatchHistoryUtils.get(MyApplication.context, "token", "")
                AlldataPresenter.getData(imei, token)
                sosPresenter.getSoSData(imei, token)
                mbatteryPresenter.getBatterynum(token, imei)
                getuserconfigpresenter.GetUserConfig(token, imei)
                getapplyserver(token, imei)
                getfalldowndata(token, imei)
            }
        }
    }

    /**
     * Presenters are attached and the poll is scheduled at construction, before any view exists.
     * The first run comes after 5 s, then every 60 s counted from the end of the previous run
     * (fixed delay, not fixed rate). While no current watch is stored, each run does nothing.
     */
    init {
        AlldataPresenter.attachView(this)
        sosPresenter.attachView(this)
        changesosPresenter.attachView(this)
        mbatteryPresenter.attachView(this)
        getuserconfigpresenter.attachView(this)
        //5秒后首次执行，之后每60秒刷新一次数据
        sPool.scheduleWithFixedDelay(task, 5000, 60 * 1000, TimeUnit.MILLISECONDS)
    }

    //把当前系统语言提交给服务器
    fun setLanguage() {
        // The language code is reduced to one of three values: for example "zh" gives "cn", "de"
        // gives "de", and "fr" or any other code gives "en".
        val locale = resources.configuration.locale
        val language = if (locale.language.contains("zh")) {
            "cn"
        } else if (locale.language.contains("de")) {
            "de"
        } else {
            "en"
        }
        Log.i("yuyan", "yuyan:" + locale)
        val token = WatchHistoryUtils.get(MyApplication.context, "token", "")
        // Sends the token with the chosen code. The reply is only logged, and nothing else waits
        // on it.
        OkHttpUtils
                .post()
                .url(UriConstant.BASE_URL + "Nbiot/user/language_config")
                .addParams("token", token)
                .addParams("language", language)
                .build()
                .execute(object : StringCallback() {
                    override fun onResponse(s: String, i: Int) {
                        Log.i("设置语言", s)
                        JSONObject.parseObject(s).getString("status") == "1"
                    }

                    override fun onError(call: Call, e: Exception, i: Int) {
                    }
                })
    }

    /**
     * Reloads at once what the poll would fetch, without waiting for the next run. When no home
     * fragment is held yet, it makes one with getInstance so the calls below have a target, but it
     * does not add it to the fragment manager.
     */
    fun refresh (){
        imei=WatchHistoryUtils.get(MyApplication.context, "currentdevice", "")
        token = WatchHistoryUtils.get(MyApplication.context, "token", "")
        if (mHomeFragment == null) {
            mHomeFragment = Home_Fragment.getInstance(homenames[0])
        }
        Log.i("where111","11111111111")
        // Runs in both branches, so the device table is rebuilt even when no watch is chosen. Its
        // reply may store the last device as current, and the next poll then uses it.
        initgetdevices()
        if(imei==""){
            mHomeFragment!!.changbattery(0)
            // Same slot order as showData: slots 0 to 2, then blood pressure, heart rate, sleep
            // and steps.
            var placeholders = arrayOf("0","0","0","0/0","0","0.0","0")
            var strtime = ""
            mHomeFragment!!.changeData(placeholders,strtime)
        }else {
            if (imei.contains("3526")){
                mHomeFragment!!.changcenterpic(false)
            }else {
                mHomeFragment!!.changcenterpic(true)
            }
            AlldataPresenter.getData(imei, token)
            sosPresenter.getSoSData(imei, token)
            mbatteryPresenter.getBatterynum(token, imei)
            getuserconfigpresenter.GetUserConfig(token, imei)
            getapplyserver(token,imei)
            getfalldowndata(token,imei)
        }
    }

    /**
     * Asks for a fall event for this watch and token. Only status "1" is handled; other replies
     * are dropped.
     */
    private fun getfalldowndata(token: String, imei: String) {
        OkHttpUtils
                .post()
                .url(UriConstant.BASE_URL+"Nbiot/Fall/getFallInfo")
                .addParams("token",token)
                .addParams("imei",imei)
                .build()
                .execute(object : StringCallback() {
                    override fun onResponse(response: String, id: Int) {
                        Log.i("falldowndata", response)
                        val jsonobjectfall = JSONObject.parseObject(response)
                        if (jsonobjectfall.getString("status")=="1"){
                            var jsoninfo = jsonobjectfall.getJSONObject("info")
                            var id = jsoninfo.getString("id")
                            var latitude = jsoninfo.getString("latitude")
                            var longitude = jsoninfo.getString("longitude")
                            var address = jsoninfo.getString("address")
                            var cstime = jsoninfo.getString("cstime")
                            var deviceimei = jsoninfo.getString("imei")
                            // cstime comes in seconds and is turned into milliseconds for Date.
                            // For example, 1500000000 becomes 1500000000000 ms, formatted in the
                            // device's time zone.
                            simpleDateFormat= SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            var time=(cstime.toLong())*1000
                            var date = Date(time)
                            var realtime =  simpleDateFormat!!.format(date)
                            // The first match stored by initgetdevices supplies name and head picture.
                            // Until it is stored the reply is skipped; the fall is reported again later.
                            var devicemodel= DataSupport.where("deviceimei = ?", deviceimei).find(DeviceModel::class.java).firstOrNull() ?: return
                            // Name and head picture come from the stored device row, not from the
                            // reply. Fall records carry "1" in the fourth argument, where SOS
                            // records carry "0".
                            val fallDownModel = SosModel(
                                    jsoninfo.getString("id"),
                                    realtime,
                                    address,
                                    "1",
                                    latitude,
                                    longitude,
                                    devicemodel.deviceimei,
                                    devicemodel.nickname,
                                    devicemodel.headpic)
                            //保证一个数据不重复保存
                            if(DataSupport.where("sosid = ?",id).findFirst(SosModel::class.java)!=null){
                                Log.i("ussidd","该记录已经存在")
                            }else{
                                fallDownModel.save()
                            }
                            // Speech and the dialog follow whether or not the record was new, so a
                            // fall sent again on a later poll is announced again.
                            systemTTS.play(getString(R.string.falldownspeak))
                            // Unlike the SOS dialog, this one is not made non-cancelable, and no
                            // check is made for an open dialog before it is shown.
                            alertdialog=alert (getString(R.string.falldown),getString(R.string.falldownspeak)) {
                                positiveButton(android.R.string.yes) {
                                    // Both buttons report "N1" for this fall id and stop the
                                    // vibrator. Only "yes" goes on to try navigation.
                                    changesosPresenter.ChangeSOsData(jsoninfo.getString("id").toInt(), token, "N1")
                                    vibrator!!.cancel()
                                    if (AppUtils.isInstalled("com.autonavi.minimap")){//判断手机是否安装了高德地图app
                                        // Latitude, longitude and the encoded address go into the
                                        // first map app's navigation URI; Uri.encode keeps spaces
                                        // and symbols in the address from splitting the query.
                                        val localStringBuffer = StringBuffer("androidamap://navi?sourceApplication=")
                                                .append("amap").append("&lat=").append(jsoninfo.getString("latitude")).append("&lon=")
                                                .append(jsoninfo.getString("longitude")).append("&keywords=" + Uri.encode(jsoninfo.getString("address")))
                                                .append("&dev=").append(0).append("&style=").append(2)
                                        val intent = Intent("android.intent.action.VIEW", Uri.parse(localStringBuffer.toString()))
                                        // Setting the package makes the intent go only to that
                                        // app.
                                        intent.`package` = "com.autonavi.minimap"
                                        startActivity(intent)
                                    } else if (AppUtils.isInstalled("com.baidu.BaiduMap")){//判断手机是否安装了百度地图app
                                        val intent = Intent()
                                        // The second map app gets a driving route to latitude and
                                        // longitude, with the encoded address as the place name
                                        // and this package name as the source.
                                        intent.data = Uri.parse("baidumap://map/direction?" +
                                                "destination=latlng:" +
                                                jsoninfo.getString("latitude")+"," +
                                                jsoninfo.getString("longitude")+"|name:" +
                                                Uri.encode(jsoninfo.getString("address"))+   //终点
                                                "&mode=driving&" +          //导航路线方式
                                                "src="+this@AudarMainActivity.getPackageName())
                                        startActivity(intent)
                                    } else {
                                        //设备两个地图软件都未安装
                                        toast(getString(R.string.nolocationsoft))
                                    }
                                }
                                negativeButton(android.R.string.no){
                                    toast(getString(R.string.canclelook))
                                    changesosPresenter.ChangeSOsData(jsoninfo.getString("id").toInt(), token, "N1")
                                    vibrator!!.cancel()
                                }
                            }.show() as AlertDialog
                        }
                    }
                    override fun onError(call: Call, e: Exception, id: Int) {
                    }
                })
    }

    //获取当前登录用户所需要处理的未读消息
    private fun getapplyserver(token: String, imei: String) {
            // Counts the bind requests still waiting on this watch and shows the count on the
            // message tab.
            OkHttpUtils
                    .post()
                    .url(UriConstant.BASE_URL+"Nbiot/user/watchBindget")
                    .addParams("token",token)
                    .addParams("imei",imei)
                    .build()
                    .execute(object : StringCallback() {
                        override fun onResponse(response: String, id: Int) {
                            Log.i("applyhuang",response)
                            val jsonobject = JSONObject.parseObject(response)
                            if (jsonobject.getString("status")=="1"){
                                val jsonArray=jsonobject.getJSONArray("user_info")
                                // Reset before counting so each reply replaces the old total. For
                                // example, states "0", "1", "0" give msgnum 2 and a badge of 2 on
                                // tab 1.
                                msgnum =0
                                (0..(jsonArray.size - 1)).forEach {
                                    var model = jsonArray.getJSONObject(it)
                                    if (model.getString("state")=="0"){
                                        msgnum ++
                                    }
                                }
                                if (msgnum>0){
                                    tab_layout.showMsg(1, msgnum)
                                    // The count is broadcast in both branches, so listeners also
                                    // learn when it drops to zero.
                                    RxBus.send(NoRedMessage(msgnum))
                                }else{
                                    RxBus.send(NoRedMessage(msgnum))
                                    tab_layout.hideMsg(1)
                                }
                            }
                        }
                        override fun onError(call: Call, e: Exception, id: Int) {

                        }
                    })
    }

    //onResume中获取数据
    override fun onResume() {
        // On each return to the screen it refreshes only the device list, the unread badge and the
        // centre picture; the rest waits for the poll or refresh.
        super.onResume()
        //当切换设备时重新获取数据和提醒的消息
        token = WatchHistoryUtils.get(MyApplication.context, "token", "")
        imei=WatchHistoryUtils.get(MyApplication.context, "currentdevice", "")
        Log.i("where111","222222222")
        initgetdevices()
        getapplyserver(token, imei)
        if (imei.contains("3526")){
            mHomeFragment!!.changcenterpic(false)
        }else {
            mHomeFragment!!.changcenterpic(true)
        }
    }

    /**
     * The host is chosen from the stored "service" value: "china" selects one base URL and any
     * other value the other.
     */
    override fun initData() {
        if (WatchHistoryUtils.get(MyApplication.context, "service", "") == "china") {
            UriConstant.BASE_URL = "https://cn.watch-api.example/"
            // The Retrofit service is created again right after BASE_URL is set, in both branches.
            RetrofitManager.service = RetrofitManager.retrofit.create(ApiService::class.java)
        }else {
            UriConstant.BASE_URL = "https://intl.watch-api.example/"
            RetrofitManager.service = RetrofitManager.retrofit.create(ApiService::class.java)
        }
        // Called after BASE_URL is set, so the language post goes to the host just chosen.
        setLanguage()
        //获取底栏标签
        homenames = resources.getStringArray(R.array.homenames)
        //开启友盟推送
        PushAgent.getInstance(this).onAppStart()
        // Builds one tab per title. For example, the first title is paired with nav_home_selected
        // and nav_home.
        for (i in homenames.indices) {
            mTabEntities.add(TabEntity(homenames[i], mIconSelectIds[i], mIconUnSelectIds[i]))
        }

        tab_layout.setTabData(mTabEntities)

        // Re-tapping the open tab does nothing; only a change of tab switches fragments.
        tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                switchFragment(position)
            }

            override fun onTabReselect(position: Int) {
            }
        })
        // Opens the stored tab, 0 at start, which creates and adds the home fragment.
        switchFragment(mIndex)
    }

    /**
     * Hides every fragment already made, then shows the chosen one or creates it and adds it under
     * the tags "home", "message" or "me". Each fragment is created once and then only shown or
     * hidden.
     */
    private fun switchFragment(position: Int) {
        val tr = supportFragmentManager.beginTransaction()
        hideFragments(tr)
        when (position) {
            // tr.show returns the transaction, which is never null, so an existing fragment takes
            // the empty branch, already shown by the condition itself.
            0 -> if (mHomeFragment != null && tr.show(mHomeFragment) != null) {
            } else {
                val fragment = Home_Fragment.getInstance(homenames[position])
                mHomeFragment = fragment
                tr.add(R.id.fl_container, fragment, "home")
            }
            1 -> if (messageFragment != null && tr.show(messageFragment) != null) {
            } else {
                val fragment = Message_Fragmet.getInstance(homenames[position])
                messageFragment = fragment
                tr.add(R.id.fl_container, fragment, "message")
            }
            else -> if (meFragment != null && tr.show(meFragment) != null) {
            } else {
                val fragment = Me_Fragment.getInstance(homenames[position])
                meFragment = fragment
                tr.add(R.id.fl_container, fragment, "me")
            }
        }
        mIndex = position
        // Keeps the tab bar in line when the switch comes from code rather than a tap.
        tab_layout.currentTab = mIndex
        // Allows the commit after the activity has saved its state without throwing; such a change
        // can be lost if the activity is restored.
        tr.commitAllowingStateLoss()
    }

    /**
     * Only fragments already created are hidden; null ones are skipped.
     */
    private fun hideFragments(tr: FragmentTransaction) {
        mHomeFragment?.let {
            tr.hide(mHomeFragment)
        }
        messageFragment?.let {
            tr.hide(messageFragment)
        }
        meFragment?.let {
            tr.hide(meFragment)
        }
    }

    override fun initView() {
        checkPermission()
        //创建观察者
        initObserve()
    }

    /**
     * Fetches all watches bound to the token and rebuilds the local DeviceModel table from the
     * reply. It also fills admindevies and may pick a current device.
     */
    private fun initgetdevices() {
        // A fresh list is set before the request, so admindevies is empty until the reply is
        // handled.
        admindevies=ArrayList()
        val token = WatchHistoryUtils.get(MyApplication.context, "token", "")
        OkHttpUtils
                .post()
                .url(UriConstant.BASE_URL + "Nbiot/user/getUserImeiinfo")
                .addParams("token", token)
                .build()
                .execute(object : StringCallback() {
                    @RequiresApi(Build.VERSION_CODES.M)
                    override fun onResponse(response: String, id: Int) {
                        Log.i("FamilyDevices", response)
                        Log.i("user_login", UriConstant.BASE_URL + "\n" + response)
                        val jsonobject = JSONObject.parseObject(response)
                        if (jsonobject.getString("status")=="1") {
                            val jsonArray=jsonobject.getJSONArray("imei")
                            // Rows are cleared before insert so the table holds exactly the
                            // devices in this reply; getfalldowndata reads names and pictures from
                            // it.
                            DataSupport.deleteAll(DeviceModel::class.java)
                            (0..(jsonArray.size - 1)).forEach {
                                val itemObject = jsonArray.getJSONObject(it)
                                val deviceimei = itemObject.getString("imei")
                                val devicetype = itemObject.getString("type")
                                val macttype = itemObject.getString("mac_type")
                                val deviceprofile = itemObject.getJSONObject("profile")
                                // Only the last entry is checked. It becomes current only if no
                                // current device is stored, so an existing choice is kept.
                                if (it==jsonArray.size - 1){
                                    Log.i("新的token是：",(WatchHistoryUtils.get(MyApplication.context, "currentdevice", "")=="").toString()+deviceimei)
                                    if (WatchHistoryUtils.get(MyApplication.context, "currentdevice", "")==""){
                                           //当设置的默认设备的imei为空时，选择最后一个设备为默认设备
                                        WatchHistoryUtils.put(MyApplication.context,"currentdevice",deviceimei)
                                    }
                                }
                                // Only entries with type "1" go into admindevies.
                                if (devicetype=="1"){
                                    admindevies.add(deviceimei)
                                }
                                val  model = DeviceModel(
                                        macttype,
                                        deviceimei,
                                        "0",
                                        deviceprofile.getString("headimage"),
                                        deviceprofile.getString("phone"),
                                        deviceprofile.getString("username"),
                                        deviceprofile.getString("age"),
                                        deviceprofile.getString("sex"),
                                        deviceprofile.getString("height"),
                                        deviceprofile.getString("weight")
                                )
                                model.save()
                            }
                            // The home fragment is told after all rows are saved, so it reads the
                            // full new list.
                            mHomeFragment!!.changebinddevices()
                        } else {
                            // An expired token sends the user to login and closes this screen. The
                            // code below still clears the devices and the current watch.
                            if (jsonobject.getString("status")=="false"){
                                //表示token过期
                                toast(getString(R.string.tokenloseefficacy))
                                startActivity<LoginActivity>()
                                finish()
                            }
                            //根据api返回信息告知没有设备
                            DataSupport.deleteAll(DeviceModel::class.java)
                            WatchHistoryUtils.put(MyApplication.context,"currentdevice","")
                            mHomeFragment!!.changebinddevices()
                        }
                    }

                    override fun onError(call: Call, e: Exception, id: Int) {

                    }
                })
    }

    /**
     * The subscription is tied to this activity through registerInBus and removed by
     * RxBus.unRegister in onDestroy.
     */
    private fun initObserve() {
        //这儿Rxjava2中Bus的封装
       RxBus.rxBus
                .ofType(ChangeImeiEvent::class.java)
                .subscribe(object : Consumer<ChangeImeiEvent> {
                    override fun accept(event: ChangeImeiEvent?) {
                        // Only the stored id is changed; the poll, onResume or refresh then load
                        // data for the new watch.
                        imei = event?.imeibean?.imei.toString()
                        WatchHistoryUtils.put(this@AudarMainActivity,"currentdevice",imei)
                    }
                }).registerInBus(this)
    }

    private fun checkPermission() {
        val perms = arrayOf(
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.CAMERA)
        // Request code 0 is the code onPermissionsGranted checks.
        EasyPermissions.requestPermissions(this, getString(R.string.requestpremission), 0, *perms)
    }

    /**
     * A toast appears when the granted list lacks any of the five. For example, granting only
     * CAMERA still shows it.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == 0) {
            if (!perms.isEmpty()) {
                if (!perms.contains(android.Manifest.permission.READ_PHONE_STATE)
                        || !perms.contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || !perms.contains(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        || !perms.contains(android.Manifest.permission.ACCESS_FINE_LOCATION)
                        || !perms.contains(android.Manifest.permission.CAMERA)) {
                    toast(R.string.nopremission)
                }
            }
        }
    }

    //页面销毁
    override fun onDestroy() {
        super.onDestroy()
        // Speech is stopped on stop and released on destroy. Unregistering pairs with
        // registerInBus in initObserve. The poll ends with the screen.
        systemTTS.destroy()
        RxBus.unRegister(this)
        sPool.shutdownNow()
    }

    //页面停止
    override fun onStop() {
        super.onStop()
        systemTTS.stop()
    }

    override fun layoutId(): Int {
        return R.layout.activity_audar_main
    }

    override fun start() {
        // The SOS and fall handlers use this vibrator with !!, so this has to have run before such
        // a reply arrives.
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    /**
     * An empty value gives the default. For example, ("", "120") returns "120", and ("130", "120")
     * returns "130".
     */
    fun configdatasetnotempty(data : String, defaultdata: String) : String{
        return if (data=="") defaultdata else data
    }

    /**
     * Only status "1" writes the five settings; any other status leaves the stored values as they
     * were.
     */
    override fun showConfigData(configinfo: ConfigInfo) {
        when (configinfo.status){
            "1" ->{
                WatchHistoryUtils.put(this,"time_fre",configdatasetnotempty(configinfo.info.hike_load_time,"120"))
                WatchHistoryUtils.put(this,"stepsfre",configdatasetnotempty(configinfo.info.hike_load_number,"500"))
                WatchHistoryUtils.put(this,"bphiigh",configdatasetnotempty(configinfo.info.systolic,"120"))
                WatchHistoryUtils.put(this,"bplower",configdatasetnotempty(configinfo.info.diastolic,"75"))
                WatchHistoryUtils.put(this,"tragetstep",configdatasetnotempty(configinfo.info.hike_target,"10000"))
            }
        }
    }

    override fun batteryshowview(resultinfo: BatteryBean) {
        Log.i("audarbattery", resultinfo.toString())
        // battery_number is parsed as an Int; any status other than "1" shows 0.
        if (resultinfo.status == "1") {
            mHomeFragment!!.changbattery(resultinfo.info.battery_number.toInt())
        } else {
            mHomeFragment!!.changbattery(0)
        }
    }

    /**
     * Only network errors reach the user; other error codes are ignored.
     */
    override fun batteryshowerror(errorMsg: String, errorCode: Int) {
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            toast(getString(R.string.netconnecttimeout))
        }
    }

    /**
     * The reply to a status change is only logged.
     */
    override fun showChangeSOsData(sosState: ChangeSosStatue) {
        Log.i("audarmainsoschange", sosState.toString())
    }

    /**
     * Runs for every SOS reply from the presenter: "-2" means nothing to do, "false" means the
     * token expired, and anything else is a live alarm.
     */
    override fun showSoSData(resultinfo: SOSResultBean) {
        Log.i("audarmainsos", resultinfo.toString())
        if (resultinfo.status == "-2") {
              //sos无数据返回动作，后面的动作不需要执行，直接return
        } else {
            if (resultinfo.status == "false") {
                toast(getString(R.string.tokenloseefficacy))
                return
            }
            // Android reads the pattern as off and on pairs, starting off: wait 100 ms, vibrate 10
            // ms, wait 100 ms, vibrate 1000 ms.
            val pattern = longArrayOf(100, 10, 100, 1000)
            vibrator!!.vibrate(pattern, -1)  // -1代表不重复
            //用原生TTS播放提示语
            systemTTS.play(getString(R.string.speak))
            simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val time = Date((resultinfo.info.cstime.toLong())*1000)
            val realtime =  simpleDateFormat!!.format(time)
            // The fallback message is used only in the stored record and in the button check
            // below; the dialog text uses the raw address.
            val address=if (resultinfo.info.address=="") getString(R.string.nolocationmessage) else resultinfo.info.address
            val soseventbean = SosModel(resultinfo.info.id, realtime, address, "0", resultinfo.info.latitude,
                    resultinfo.info.longitude, resultinfo.info.imei, resultinfo.info.name, resultinfo.info.headimage)
            //若报警id已经存在,更新经纬度和地址数据
            val haveDate = DataSupport.where("sosid = ?",resultinfo.info.id).findFirst(SosModel::class.java)
            if(haveDate!=null){
                haveDate.latitude =resultinfo.info.latitude
                haveDate.longitude = resultinfo.info.longitude
                haveDate.sosaddress =resultinfo.info.address
                haveDate.save()
            }else{
                soseventbean.save()
            }
            // This check comes after vibration, speech and saving, so a new alarm during an open
            // dialog is still announced and stored, but no second dialog opens.
            if (alertdialog!=null){
                if (alertdialog!!.isShowing){
                    //因为sos弹窗可能不点击就会使之一直存在的情况所以对已经存在显示的情况进行判断
                    return
                }
            }
            alertdialog=alert (getString(R.string.sostime)+realtime+"\n"+resultinfo.info.address,
                    getString(R.string.sos)+"-"+ resultinfo.info.name) {
                positiveButton(android.R.string.yes) {
                    // Both buttons report "N1" for this SOS id and stop the vibrator. Only "yes"
                    // goes on to navigation.
                    changesosPresenter.ChangeSOsData(resultinfo.info.id.toInt(),token,"N1")
                    vibrator!!.cancel()
                    // Compared with the fallback text from above, so an alarm without a position
                    // skips the map apps.
                    if (address==getString(R.string.nolocationmessage)){
                        //如果地址是没有地址的情况，直接return
                        return@positiveButton
                    }
                    if (AppUtils.isInstalled("com.autonavi.minimap")){//判断手机是否安装了高德地图app
                        val localStringBuffer = StringBuffer("androidamap://navi?sourceApplication=")
                                .append("amap").append("&lat=").append(resultinfo.info.latitude).append("&lon=")
                                .append(resultinfo.info.longitude).append("&keywords=" + Uri.encode(resultinfo.info.address))
                                .append("&dev=").append(0).append("&style=").append(2)
                        val intent = Intent("android.intent.action.VIEW", Uri.parse(localStringBuffer.toString()))
                        intent.`package` = "com.autonavi.minimap"
                        startActivity(intent)
                    } else if (AppUtils.isInstalled("com.baidu.BaiduMap")){//判断手机是否安装了百度地图app
                        val intent = Intent()
                        intent.data = Uri.parse("baidumap://map/direction?" +
                                "destination=latlng:" +
                                resultinfo.info.latitude+"," +
                                resultinfo.info.longitude+"|name:" +
                                Uri.encode(resultinfo.info.address)+   //终点
                                "&mode=driving&" +          //导航路线方式
                                "src="+this@AudarMainActivity.getPackageName())
                        startActivity(intent)
                    } else {
                        //设备两个地图软件都未安装
                        toast(getString(R.string.nolocationsoft))
                    }
                }
                negativeButton(android.R.string.no){
                    toast(getString(R.string.canclelook))
                    Log.i("audarmainsos",resultinfo.info.id)
                    changesosPresenter.ChangeSOsData(resultinfo.info.id.toInt(),token,"N1")
                    vibrator!!.cancel()
                }
            }.show() as AlertDialog
            // The dialog can only be closed by its two buttons, so each alarm shown gets a reply
            // sent back.
            alertdialog!!.setCancelable(false)
        }
    }

    /**
     * Fills the home fragment from the presenter's reply; an expired token shows a toast and
     * leaves the screen as it was.
     */
    override fun showData(resultinfo: ResultBean) {
        Log.i("audarmain", resultinfo.toString())
        if (resultinfo.status == "false") {
            toast(getString(R.string.tokenloseefficacy))
        } else {
            // Both sleep parts are minutes. For example, 90 deep plus 45 light gives 135, shown as
            // 2 hours and 15 minutes; a total of 0 shows "0".
            val totalsleep = resultinfo.info.depthsleep.toInt() + resultinfo.info.shallowsleep.toInt()
            var sleeptime: String = "0"
            if (totalsleep != 0) {
                sleeptime = (totalsleep / 60).toString() + getString(R.string.hour) + totalsleep % 60 + getString(R.string.min)
            }
            // A recorded time of "0" is replaced by the current time in seconds, so the display
            // shows "now" instead of the epoch.
            val recordtimes = if (resultinfo.info.hike_cstime == "0") (System.currentTimeMillis() / 1000).toString() else resultinfo.info.hike_cstime
            mHomeFragment!!.changeData(arrayOf("0",
                    "0",
                    "0",
                    resultinfo.info.systolic_pressure + "/" + resultinfo.info.diastolic_pressure,
                    resultinfo.info.heartrate,
                    sleeptime,
                    resultinfo.info.step),
                    AppUtils.formatDisplayTime(recordtimes))
        }
    }

    /**按两次退出程序**/
    override fun onBackPressed() {
        // Two presses within 2000 ms close the app. For example, presses at 10000 and 11500 ms
        // (1500 apart) exit, but presses at 10000 and 13000 ms (3000 apart) only show the hint
        // again and restart the window.
        val curTime = System.currentTimeMillis()
        //表示第二次点击
        if (lastBackPressTime != -1L && curTime - lastBackPressTime < 2000) {
            finish()
            // Ending the process also ends the poll thread, which onDestroy might not reach.
            System.exit(0)
        } else {
            showBackPressTip()
        }
        lastBackPressTime = curTime//将当前时间设置为最近一次点击的时间
    }
    private fun showBackPressTip() {
        toast(getString(R.string.backwarn))
    }

    /**
     * The presenters' loading and error hooks need no action on this screen.
     */
    override fun dismissLoading() {
    }

    override fun showError(errorMsg: String, errorCode: Int) {
    }

    override fun showLoading() {
    }
}
