/*
 * Shows a watch's last reported position on an AMap map, alongside the phone's own location dot. A
 * one-thread scheduler asks the presenter for the device location 5 s after construction and then
 * 60 s after each run ends, using the device id and token from initData. The presenter answers
 * through showLocationData, which places a single marker, centers the camera on it and then stops
 * the phone's location client. The map drives the phone location: once this activity is its
 * LocationSource, the map calls activate and receives each successful fix. The map view's
 * lifecycle calls are forwarded from the matching activity callbacks.
 */
package com.bradalia.audarwatch1.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.ToggleButton

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseActivity
import com.bradalia.audarwatch1.mvp.contract.LocationCotract
import com.bradalia.audarwatch1.mvp.model.bean.parser.LocationResultBean
import com.bradalia.audarwatch1.mvp.presenter.LocationPresenter
import com.bradalia.audarwatch1.utils.AppUtils
import com.hazz.kotlinmvp.utils.WatchHistoryUtils
import kotlinx.android.synthetic.main.activity_location.*

import java.util.Locale
import java.util.TimerTask
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * 定位
 */
class LocationActivity : BaseActivity(), LocationSource, AMapLocationListener, CompoundButton.OnCheckedChangeListener, LocationCotract.LocationView {

    //定位监听
    var mListener: LocationSource.OnLocationChangedListener? = null
    //定义声明AMapLocationClient和AMapLocationClientOption
    var locationClient: AMapLocationClient? = null
    var clientOption: AMapLocationClientOption? = null
    internal var aMap: AMap? = null
    internal var marker: Marker? = null
    /**
     * One thread, so polls never overlap; onDestroy shuts it down.
     */
    val sPool: ScheduledExecutorService = Executors.newScheduledThreadPool(1)
    //获取当前设备，token信息
    var imei: String = ""
    var token: String = ""


    /**
     * First touched in init, so the presenter is built and attached when the activity is
     * constructed.
     */
    val locationPresenter by lazy {
        LocationPresenter()
    }

    /**
     * Until initData fills imei, each run does nothing and the next one comes 60 s later; "N1" is
     * passed as it stands.
     */
    val task = object : TimerTask() {
        override fun run() {
            if (imei != "") {
                locationPresenter.getLocationData(imei, token, "N1")
            }
        }
    }

    /**
     * Runs at construction, before onCreate, so polling is scheduled before any view exists.
     */
    init {
        locationPresenter.attachView(this)
        sPool.scheduleWithFixedDelay(task, 5000, 60000, TimeUnit.MILLISECONDS)
    }

    /**
     * The client is created only when none exists, so a repeated activate call only replaces the
     * listener.
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        mListener = listener
        if (locationClient == null) {
            //初始化定位
            locationClient = AMapLocationClient(this)
            //初始化定位参数
            clientOption = AMapLocationClientOption()
            //设置定位监听
            locationClient!!.setLocationListener(this)
            //设置为高精度定位模式
            clientOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            //设置定位参数
            clientOption!!.setOnceLocationLatest(true)
            clientOption!!.setInterval(2000)
            // The option is applied before startLocation, so the first request already uses
            // high-accuracy mode.
            locationClient!!.setLocationOption(clientOption)
            locationClient!!.startLocation()//启动定位
        }
    }

    /**
     * Clearing mListener stops fixes from reaching the map, and nulling the client lets a later
     * activate build a fresh one; showLocationData also calls this after a device result.
     */
    override fun deactivate() {
        mListener = null
        if (locationClient != null) {
            locationClient!!.stopLocation()
            locationClient!!.onDestroy()
        }
        locationClient = null
    }

    /**
     * Only fixes with error code 0 reach the map; other codes are logged with their info and
     * dropped.
     */
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //显示系统地图定位小蓝点
                mListener!!.onLocationChanged(aMapLocation)
                //获取定位信息
                val buffer = StringBuffer()
                buffer.append(aMapLocation.getCity() + aMapLocation.getDistrict()
                        + aMapLocation.getStreet()
                        + aMapLocation.getStreetNum())
                aMapLocation.getLocationType()
            } else {
                Log.e("AmapErr", "定位失败," + aMapLocation.getErrorCode() + ": "
                        + aMapLocation.getErrorInfo())
            }
        }
    }

    /**
     * Keeps at most one device marker by removing the old one before adding the new one; does
     * nothing while aMap is null.
     */
    private fun setlocation(latitude: Double, longitude: Double, address: String, time: String) {
        if (aMap != null) {
            if (marker != null)
                marker!!.remove()
            marker = aMap!!.addMarker(setOptions(latitude, longitude, address, time))
            aMap!!.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(latitude, longitude)))
        }
    }

    /**
     * Addresses over 16 characters are split at half their length, then followed by the
     * refresh-time label and time. For example, 17 characters become the first 8, a newline, the
     * last 9, a newline and the time line. Shorter addresses show alone, with no time.
     */
    fun setOptions(latitude: Double, longitude: Double, address: String, time: String): MarkerOptions {
        val markerOptions = MarkerOptions()
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.devices))
        markerOptions.position(LatLng(latitude, longitude))
        var stringBuffer: StringBuffer = StringBuffer()
        if (address.length > 16) {
            stringBuffer.append(address.substring(0, address.length / 2))
            stringBuffer.append("\n")
            stringBuffer.append(address.substring(address.length / 2, address.length))
            stringBuffer.append("\n")
            stringBuffer.append(getString(R.string.reflashtime) + time)
        } else {
            stringBuffer.append(address)
        }
        markerOptions.title(getString(R.string.here))
        markerOptions.snippet(stringBuffer.toString())
        markerOptions.period(60)
        return markerOptions
    }

    override fun showLocationData(resultinfo: LocationResultBean) {
        Log.i("dingwei", resultinfo.toString())
        if (resultinfo.status == "1") {
            setlocation(
                    resultinfo.info.latitude.toDouble(),
                    resultinfo.info.longitude.toDouble(),
                    resultinfo.info.location,
                    AppUtils.formatDisplayTime(resultinfo.info.cstime))
            deactivate()
        }
    }

    override fun layoutId(): Int = R.layout.activity_location

    override fun initView() {
        //设置地图切换按钮
        val mapchangeBtn = findViewById<ToggleButton>(R.id.btn_mapchange)
        mapchangeBtn.setOnCheckedChangeListener(this)
    }

    /**
     * Checked gives satellite tiles, unchecked gives normal ones; this relies on aMap having been
     * set in onCreate.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            aMap!!.mapType = AMap.MAP_TYPE_SATELLITE
        } else {
            aMap!!.mapType = AMap.MAP_TYPE_NORMAL
        }
    }


    /**
     * Both values default to empty, which keeps the polling task idle.
     */
    override fun initData() {
        //获取设备和token信息
        imei = WatchHistoryUtils.get(this, "currentdevice", "")
        token = WatchHistoryUtils.get(this, "token", "")
    }

    /**
     * Presenter errors and loading states are ignored on this screen.
     */
    override fun showError(errorMsg: String, errorCode: Int) {
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun start() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The map view must get onCreate before getMap is called.
        location_map.onCreate(savedInstanceState)
        aMap = location_map.getMap()
        //中英文切换显示
        //获取当前的语言环境
        val locale: Locale = resources.configuration.locale
        val language: String = locale.language
        // Any language containing "zh" gets the Chinese map and the type toggle; other languages
        // get English, and INVISIBLE hides the toggle but keeps its space.
        if (language.contains("zh")) {
            aMap!!.setMapLanguage(AMap.CHINESE)
            btn_mapchange.visibility = View.VISIBLE
        } else {
            aMap!!.setMapLanguage(AMap.ENGLISH)
            btn_mapchange.visibility = View.INVISIBLE
        }
        aMap!!.uiSettings.setLogoBottomMargin(-50)
        //设置定位蓝点
        val myLocationStyle = MyLocationStyle()
        // Alpha 0 makes the accuracy circle's fill transparent.
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))
        aMap!!.setMyLocationStyle(myLocationStyle)
        val uiSettings = aMap!!.getUiSettings()//实例化UiSettings类对象
        uiSettings.isMyLocationButtonEnabled = true//设置默认定位按钮是否显示，非必需设置。

        // The source is set before the location layer is enabled; enabling the layer is what lets
        // the map call activate.
        aMap!!.setLocationSource(this)
        aMap!!.isMyLocationEnabled = true// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位。
        aMap!!.moveCamera(CameraUpdateFactory.zoomTo(17f))
    }
    override fun onResume() {
        super.onResume()
        location_map.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        location_map.onDestroy()
        // shutdownNow interrupts a poll that is running and cancels later ones before the
        // presenter is detached.
        sPool.shutdownNow()
        locationPresenter.detachView()

    }

    override fun onPause() {
        super.onPause()
        location_map.onPause()

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        location_map.onSaveInstanceState(outState)
    }
}
