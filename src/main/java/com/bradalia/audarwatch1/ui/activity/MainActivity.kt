/*
 * Main screen of the watch companion app: it hosts a health-data tab and a location tab, and polls
 * the server for the paired bracelet's data. The bracelet identifier is scanned from a QR code and
 * stored under "bracelet_emi". onResume reloads it into emi, and every poll and refresh reads it
 * from there. A single-thread scheduler runs task every 20 seconds after a 50-second start. The
 * task asks the presenters for SOS, health and location data, and the presenters call back into
 * the show methods here. An SOS result triggers looping vibration, speech and a one-at-a-time
 * dialog that can open a navigation app.
 */
package com.bradalia.audarwatch1.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Vibrator
import android.support.v4.app.FragmentTransaction
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import com.amap.api.maps.model.LatLng
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseActivity
import com.bradalia.audarwatch1.mvp.contract.AllDataCotract
import com.bradalia.audarwatch1.mvp.contract.AuriSosCotract
import com.bradalia.audarwatch1.mvp.contract.ChangeSosCotract
import com.bradalia.audarwatch1.mvp.contract.DataCotract
import com.bradalia.audarwatch1.mvp.contract.LocationCotract
import com.bradalia.audarwatch1.mvp.contract.SoSCotract
import com.bradalia.audarwatch1.mvp.model.bean.DataResultBean
import com.bradalia.audarwatch1.mvp.model.bean.TabEntity
import com.bradalia.audarwatch1.mvp.model.bean.parser.AuriSoBean
import com.bradalia.audarwatch1.mvp.model.bean.parser.ChangeSosStatue
import com.bradalia.audarwatch1.mvp.model.bean.parser.LocationResultBean
import com.bradalia.audarwatch1.mvp.model.bean.parser.ResultBean
import com.bradalia.audarwatch1.mvp.model.bean.parser.SOSResultBean
import com.bradalia.audarwatch1.mvp.presenter.AllDataPresenter
import com.bradalia.audarwatch1.mvp.presenter.AuriSOSPresenter
import com.bradalia.audarwatch1.mvp.presenter.ChangeSosPresenter
import com.bradalia.audarwatch1.mvp.presenter.LocationPresenter
import com.bradalia.audarwatch1.mvp.presenter.SoSPresenter
import com.bradalia.audarwatch1.ui.fragment.Location_Fragment
import com.bradalia.audarwatch1.ui.fragment.Moment_Fragment
import com.bradalia.audarwatch1.utils.SystemTTS
import com.classic.common.MultipleStatusView
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.hazz.kotlinmvp.utils.WatchHistoryUtils
import com.uuzuche.lib_zxing.activity.CaptureActivity
import java.util.TimerTask
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.alert
import org.jetbrains.anko.toast
import org.jetbrains.anko.startActivityForResult
import pub.devrel.easypermissions.EasyPermissions

class MainActivity : BaseActivity(), DataCotract.View, LocationCotract.LocationView, AllDataCotract.AllDataView, SoSCotract.SoSView, ChangeSosCotract.ChangeSoSView, AuriSosCotract.AuriSoSView,MenuItem.OnMenuItemClickListener {
    /**
     * Sticky flags set by showSoSData; nothing here resets them to false, so once set they stay
     * set for later alerts.
     */
    var isinstall_baidu = false
    var isintall_agode = false

    /**
     * True while an SOS dialog is open, so a repeated alert does not stack a second dialog; both
     * dialog buttons clear it.
     */
    var isshow = false
    private var mHomeFragment: Moment_Fragment? = null
    private var mLocationFragment: Location_Fragment? = null
    var location: LocationResultBean? = null

    var vibrator: Vibrator? = null


    /**
     * Titles and both icon arrays are matched by index when the tabs are built, so a new tab needs
     * an entry in all three.
     */
    private var mIndex = 0
    private val mTabEntities = ArrayList<CustomTabEntity>()
    private val mTitles = arrayOf("健康数据","定位信息")
    private val mIconUnSelectIds = intArrayOf(
            R.mipmap.active_not_checked, R.mipmap.location_not_checked)
    private val mIconSelectIds = intArrayOf(
            R.mipmap.active_checked, R.mipmap.location_checked)


    /**
     * Failures from every presenter end up here and are only logged; no message reaches the user.
     */
    override fun showError(errorMsg: String, errorCode: Int) {
        Log.i("Main1111",errorMsg)
        Log.i("Main1111",errorCode.toString())

    }

    override fun showLoading() {
       findViewById<MultipleStatusView>(R.id.mainMultipleStatusView).showLoading()
    }

    override fun dismissLoading() {
        findViewById<MultipleStatusView>(R.id.mainMultipleStatusView)?.showContent()
    }


    /**
     * Request code sent with the scanner launch and checked again in onActivityResult.
     */
    val SCAN_REQUEST = 0x01
    /**
     * One worker thread, so poll runs never overlap. Presenter calls from task therefore happen
     * off the main thread.
     */
    val sPool: ScheduledExecutorService = Executors.newScheduledThreadPool(1)



    /**
     * Sets fullscreen and hides the default action bar before the layout is returned; initView
     * then installs the layout's own toolbar as the action bar.
     */
    override fun layoutId(): Int {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        supportActionBar?.hide()
        return R.layout.activity_login__register
    }

    /**
     * switchFragment(0) creates mHomeFragment here, and showData relies on it being non-null.
     */
    override fun initView() {
        switchFragment(0)
        var toolbar = findViewById<Toolbar>(R.id.toolbar)

        toolbar.setTitle("AudarWatch");

        setSupportActionBar(findViewById(R.id.toolbar));

        checkPermission();
    }

    /**
     * Builds one tab entry per title and routes tab selection to switchFragment; reselecting the
     * current tab does nothing.
     */
    override fun initData() {


        for (i in mTitles.indices) {
            mTabEntities.add(TabEntity(mTitles[i], mIconSelectIds[i], mIconUnSelectIds[i]))
        }

        findViewById<CommonTabLayout>(R.id.tab_layout).setTabData(mTabEntities)

        findViewById<CommonTabLayout>(R.id.tab_layout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                switchFragment(position)
            }

            override fun onTabReselect(position: Int) {

            }
        })


    }

    override fun start() {

        vibrator = this.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator


    }


    override fun onResume() {
        super.onResume()
        // Reloads the stored identifier each time the screen resumes. After a QR scan,
        // onActivityResult saves the new value and then onResume runs, so the next poll uses it.
        // An empty value disables polling.
        emi = WatchHistoryUtils.get(this@MainActivity, "bracelet_emi", "")

    }

    var emi: String = ""



    /**
     * Manual one-shot fetch of SOS, health and location data. Unlike task, it does not call
     * auriSosPresenter, and it shows a toast when no bracelet is stored.
     */
    @SuppressLint("ResourceType")
    fun refresh() {
        if (emi == "") {
            toast(getString(R.string.noemi))
        } else {
            this.sosPresenter.getSoSData(emi, "")
            AlldataPresenter.getData(emi, "")
            locationPresenter.getLocationData(emi, "", "")
        }


    }





    /**
     * A status of "-2" returns before any alert. Any other result starts the alert, even while a
     * dialog is already open. In that case vibration and speech restart but no second dialog
     * appears.
     */
    override fun showSoSData(resultinfo: SOSResultBean) {
        Log.i("Main1111sos", resultinfo.toString())
        if (resultinfo.status == "-2") {
            return
        }

        val pattern = longArrayOf(100, 10, 100, 1000)   // 停止 开启 停止 开启

        // Repeat index 0 makes the pattern loop from its start until vibrator.cancel() is called
        // in one of the dialog buttons; vibrator is set in start, which must run first.
        vibrator!!.vibrate(pattern, 0);           //从第0位开始循环振动，直到cancel

        // The check is else-if, so Baidu is only probed when the AMap package is missing. A single
        // call sets at most one flag, but an earlier call may already have set the other.
        if (isInstalled("com.autonavi.minimap")) {
            isintall_agode = true


        } else if (isInstalled("com.baidu.BaiduMap")) {
            isinstall_baidu = true


        }
        systemTTS.play(getString(R.string.speak))
        if (!isshow) {
            // The dialog is not cancelable, so it only closes through its buttons. Those are the
            // only paths that clear isshow, stop the vibration and report the alert through
            // changesosPresenter using info.id.
            var dialog = alert(getString(R.string.sos), getString(R.string.speak)) {
                positiveButton(android.R.string.yes) {

                    // Only a toast when neither map app was found. The handling still goes on to
                    // acknowledge the alert below.
                    if (!isinstall_baidu && !isintall_agode) {
                        toast(getString(R.string.nolocationsoft))

                    }

                    if (isintall_agode) {


                        var lat: Double = resultinfo.info.latitude.toString().toDouble()
                        var lon: Double = resultinfo.info.longitude.toString().toDouble()
                        var latLng: LatLng

                        latLng = LatLng(lat, lon)



                        val stringBuffer = StringBuffer("androidamap://navi?sourceApplication=")
                        stringBuffer.append("amap")
                        stringBuffer.append("&lat=").append(latLng.latitude)
                                .append("&lon=").append(latLng.longitude)
                                .append("&keywords=" + Uri.encode(resultinfo.info.address))
                                .append("&dev=").append(0)
                                .append("&style=").append(2)


                        val intent = Intent("android.intent.action.VIEW", android.net.Uri.parse(stringBuffer.toString()))
                        // Pinning the package makes only the AMap app receive the view intent.
                        intent.`package` = "com.autonavi.minimap"
                        startActivity(intent)
                    }

                    if (isinstall_baidu) {

                        var intent = Intent()
                        // Builds a Baidu driving-route URI to latlng:lat,lon, labelled with the
                        // URI-encoded address, with this app's package as src.
                        intent.setData(Uri.parse("baidumap://map/direction?destination=latlng:" + resultinfo.info.latitude.toString() +
                                "," + resultinfo.info.longitude.toString() +
                                "|name:" + Uri.encode(resultinfo.info.address) +
                                "&mode=driving&src=" + this@MainActivity.getPackageName()))
                        startActivity(intent)


                    }

                    Log.i("Main1111", "id" + resultinfo.info.id.toInt())
                    this@MainActivity.changesosPresenter.ChangeSOsData(resultinfo.info.id.toInt(), "", "")

                    isshow = false
                    vibrator!!.cancel()

                }
                negativeButton(android.R.string.no) {
                    toast(getString(R.string.canclelook))

                    this@MainActivity.changesosPresenter.ChangeSOsData(resultinfo.info.id.toInt(), "", "")
                    isshow = false
                    vibrator!!.cancel()
                }
            }.show() as AlertDialog
            dialog.setCancelable(false)
            isshow = true
        }


    }


    override fun showChangeSOsData(sosState: ChangeSosStatue) {
        Log.i("Main1111changesos", sosState.toString())

    }

    override fun aurishowSoSData(resultinfo: AuriSoBean) {
        Log.i("Main1111aurisos", resultinfo.status)
    }

    /**
     * Missing values fall back to 0 or "--". Sleep is the sum of the deep and shallow counts,
     * split by 60 into quotient and remainder. For example, 150 deep plus 50 shallow gives 200,
     * passed as "3" and "20".
     */
    override fun showData(resultinfo: ResultBean) {
        Log.i("Main1111alldata", resultinfo.toString())

        var stepnumber:Int = 0
        var heartrate:String  = "--"
        var sleepnumber:Int = 0
        var bloodnumber:String = "--"

        // step is converted with toInt(), so a non-numeric string throws here.
        if(resultinfo.info.step !=null){
            stepnumber = resultinfo.info.step.toInt()

        }



        if(resultinfo.info.heartrate != null){
            heartrate = resultinfo.info.heartrate
        }
        if(resultinfo.info.depthsleep != null && resultinfo.info.shallowsleep != null){
            var deep = resultinfo.info.depthsleep.toInt()
            var shallow= resultinfo.info.shallowsleep.toInt()
            sleepnumber = deep+shallow
        }

        // Blood pressure is shown only when both readings exist, formatted as systolic/diastolic,
        // e.g. "120/80".
        if(resultinfo.info.diastolic_pressure!= null && resultinfo.info.systolic_pressure != null){
            if(resultinfo.info.heartrate != null) heartrate = resultinfo.info.heartrate
            bloodnumber = resultinfo.info.systolic_pressure + "/" +resultinfo.info.diastolic_pressure
        }

        // Non-null assertion; this throws if a result arrives before switchFragment(0) has created
        // the home fragment.
        mHomeFragment!!.setprogress(stepnumber,heartrate,bloodnumber,(sleepnumber/60).toString(),(sleepnumber%60).toString())


    }

    override fun showData(list: MutableList<DataResultBean>) {
        list.forEach {
            Log.i("MainActivity.this", it.toString())
        }
    }

    /**
     * A result without info is dropped, so location and the fragment keep the previous fix. The
     * safe call skips the update until the location tab has been opened once.
     */
    override fun showLocationData(resultinfo: LocationResultBean) {
        Log.i("Main1111location", resultinfo.toString())
        if (resultinfo.info != null) {
            location = resultinfo
            mLocationFragment?.show(resultinfo)
        }


    }


    /**
     * A TimerTask used only as a plain Runnable for sPool, not with a Timer. With fixed delay,
     * each run starts 20 seconds after the previous one ends, and nothing is fetched while emi is
     * empty.
     */
    val task = object : TimerTask() {
        override fun run() {
            if (emi != "") {
                sosPresenter.getSoSData(emi, "")
                AlldataPresenter.getData(emi, "")
                locationPresenter.getLocationData(emi, "", "")
                auriSosPresenter.suriSoSData(emi)
            }


        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)


        // Only the scan item gets a click listener; other menu items fall back to the default
        // handling.
        val item: MenuItem = menu.findItem(R.id.menu_photo)

        item.setOnMenuItemClickListener(this);
        return true
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        if (item!!.itemId == R.id.menu_photo) {
            startActivityForResult<CaptureActivity>(SCAN_REQUEST)
        }
        return true
    }

    /**
     * shutdownNow stops the polling so task no longer calls presenters after the screen is gone;
     * the shared TTS instance is released too.
     */
    override fun onDestroy() {
        super.onDestroy()
        systemTTS.destroy()
        sPool.shutdownNow()
    }

    /**
     * Stops speech in progress when the screen leaves view; polling continues until onDestroy.
     */
    override fun onStop() {
        super.onStop()

        systemTTS.stop()
    }


    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //处理扫描结果（在界面上显示）
        if (requestCode == SCAN_REQUEST && data != null ) {
            val bundle = data.getExtras()
            if (bundle == null) {
                toast("解析结果:111")
                return
            }
            if (bundle.getInt("result_type") == 1) {
                val result = bundle.getString("result_string")!!
                toast(getString(R.string.device_success))
                WatchHistoryUtils.put(this@MainActivity, "bracelet_emi", result)

            } else if (bundle.getInt("result_type") == 2) {
                toast(getString(R.string.device_fail))
            }
        }
    }

    /**
     * Hides every existing fragment, then shows the chosen one, creating and adding it on first
     * use when its field is still null. Fragments are kept between switches, so their state
     * survives tab changes.
     */
    private fun switchFragment(position: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        hideFragments(transaction)
        when (position) {
            0 -> {
                if (mHomeFragment == null || transaction.show(mHomeFragment) == null) {
                    mHomeFragment = Moment_Fragment.getInstance(mTitles[position])
                    transaction.add(R.id.fl_container, mHomeFragment!!, "home")
                }
            }

            1 -> {
                if (mLocationFragment == null
                        || transaction.show(mLocationFragment) == null) {
                    mLocationFragment = Location_Fragment.newInstance()
                    transaction.add(R.id.fl_container, mLocationFragment!!, "discovery")
                }
            }


        }
        mIndex = position
        // Keeps the tab bar in line when the switch comes from code rather than a tap.
        findViewById<CommonTabLayout>(R.id.tab_layout).currentTab = mIndex
        // commitAllowingStateLoss lets the switch go through even after the activity has saved its
        // state, at the risk of losing it on restore.
        transaction.commitAllowingStateLoss()
    }

    private fun hideFragments(transaction: FragmentTransaction) {
        if (null != mHomeFragment) {
            transaction.hide(mHomeFragment!!)
        }
        if (null != mLocationFragment) {
            transaction.hide(mLocationFragment!!)
        }

    }


    /**
     * Request code 0 here must match the check in onPermissionsGranted.
     */
    private fun checkPermission() {
        val perms = arrayOf(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.REQUEST_INSTALL_PACKAGES)


        EasyPermissions.requestPermissions(this, this.getString(R.string.requestpremission), 0, *perms)
    }


    /**
     * Warns when any of the five runtime permissions is absent from the granted list.
     * REQUEST_INSTALL_PACKAGES is requested but not checked here.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == 0) {


            if (perms.isEmpty()) {
                return
            }
            if (
                    !perms.contains(Manifest.permission.READ_PHONE_STATE) ||
                    !perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                    !perms.contains(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                    !perms.contains(Manifest.permission.ACCESS_FINE_LOCATION) ||
                    !perms.contains(Manifest.permission.CAMERA)) {
                toast(R.string.nopremission)
            }


        }
    }

    /**
     * Linear scan over all installed packages for an exact package-name match; it runs on each SOS
     * alert.
     */
    fun isInstalled(packageName: String): Boolean {

        var packageManager: PackageManager = MyApplication.context.getPackageManager()
        // 获取所有已安装程序的包信息
        var packageInfos: List<PackageInfo> = packageManager.getInstalledPackages(0)

        if (packageInfos != null) {
            for (packageInfo in packageInfos) {
                if (packageInfo.packageName.equals(packageName))
                    return true;
            }
        }
        return false
    }

    /**
     * Lazy presenters, all forced into existence by the init block below when it attaches this
     * activity as their view.
     */
    val AlldataPresenter: AllDataPresenter by lazy { AllDataPresenter() }
    val sosPresenter: SoSPresenter by lazy { SoSPresenter() }
    val locationPresenter: LocationPresenter by lazy { LocationPresenter() }
    val changesosPresenter: ChangeSosPresenter by lazy { ChangeSosPresenter() }
    val auriSosPresenter: AuriSOSPresenter by lazy { AuriSOSPresenter() }


    val systemTTS = SystemTTS.getInstance(MyApplication.context)

    /**
     * Kotlin runs initializers in source order, so sPool, task and the presenters above already
     * exist here. Scheduling starts at construction, before onCreate, with a 50-second first
     * delay.
     */
    init {
        sosPresenter.attachView(this)
        AlldataPresenter.attachView(this@MainActivity)
        locationPresenter.attachView(this@MainActivity)
        changesosPresenter.attachView(this@MainActivity)
        auriSosPresenter.attachView(this@MainActivity)
        sPool.scheduleWithFixedDelay(task, 50000, 20000, TimeUnit.MILLISECONDS);
    }

    var TAG = "Mainactivity"

}
