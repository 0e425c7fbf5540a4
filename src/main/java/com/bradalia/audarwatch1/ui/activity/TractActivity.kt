/*
 * Shows one day's recorded track for the stored device on an AMap map, with a date timeline for
 * picking the day. onCreate sets up the map language, the location dot and this activity as the
 * map's location source. initData loads the device id and token from stored settings. Each
 * timeline scroll asks the presenter for a one-day window, and the presenter calls showtract back.
 * showtract smooths the points, draws them as a green line, pins a marker on the last point and
 * stops live location. The activity also passes its own lifecycle events on to the map view.
 */
package com.bradalia.audarwatch1.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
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
import com.amap.api.maps.model.PolylineOptions
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseActivity
import com.bradalia.audarwatch1.mvp.contract.TractCotract
import com.bradalia.audarwatch1.mvp.model.bean.TractBean
import com.bradalia.audarwatch1.mvp.presenter.TractPresenter
import com.bradalia.audarwatch1.ui.view.TimelineView
import com.bradalia.audarwatch1.utils.AppUtils
import com.bradalia.audarwatch1.utils.DataUtil
import com.bradalia.audarwatch1.utils.PathSmoothTool
import com.hazz.kotlinmvp.utils.WatchHistoryUtils
import kotlinx.android.synthetic.main.activity_tract.*
import org.jetbrains.anko.toast

class TractActivity : BaseActivity(), LocationSource , AMapLocationListener, TimelineView.ScrollListener, TractCotract.TractView {
        /**
         * Null until onCreate reads it from the map view; later code uses !! and relies on that
         * order.
         */
        internal var aMap: AMap? = null
        var mListener: LocationSource.OnLocationChangedListener? = null
        ///声明AMapLocationClient类对象
        var locationClient: AMapLocationClient? = null
        //声明AMapLocationClientOption对象
        var clientOption: AMapLocationClientOption? = null
        internal var marker: Marker? = null
        /**
         * An empty imei means no device is stored; scrolllistener then skips its first delayed
         * request.
         */
        var imei="";
        var token="";
        var daylist: ArrayList<String>? = null
     /**
      * The init block below attaches the view when the activity object is built, before onCreate;
      * onDestroy detaches it.
      */
     val  tractPresenter by lazy { TractPresenter() }

    init {
        tractPresenter.attachView(this)
    }

     /**
      * Only the first timeline callback is delayed by 2500 ms; every later one requests at once.
      */
     var isfrist=true//记录当前是不是第一次切换



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The map view must get onCreate with the saved state before its map object is read on the
        // next line.
        tract_map.onCreate(savedInstanceState)// 此方法必须重写
        aMap = tract_map.map
        val locale = resources.configuration.locale //获取设备的语言
        val language = locale.language
        // Any language code containing "zh" gets the Chinese map; every other locale falls back to
        // English.
        if(language.contains("zh")){
            aMap!!.setMapLanguage("zh_cn")
        }else{
            aMap!!.setMapLanguage("en")
        }

        val uiSettings = aMap!!.getUiSettings()//实例化UiSettings类对象
        // A negative bottom margin pushes the logo out of the visible map area.
        uiSettings.setLogoBottomMargin(-50)//隐藏logo

        // 自定义系统定位蓝点
        val myLocationStyle = MyLocationStyle()
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))
        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap!!.setMyLocationStyle(myLocationStyle)
        aMap!!.getUiSettings().setMyLocationButtonEnabled(true)// 设置默认定位按钮是否显示，非必需设置。
        aMap!!.setLocationSource(this)// 设置定位监听
        // Enabling the location layer makes the map call activate() on the source registered just
        // above, which starts the location client.
        aMap!!.setMyLocationEnabled(true)// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap!!.moveCamera(CameraUpdateFactory.zoomTo(17f))

    }
    override fun initData() {

        // Both values default to an empty string when nothing has been saved.
        imei= WatchHistoryUtils.get(this, "currentdevice","");
        token= WatchHistoryUtils.get(this, "token","")

        // Hides the run title after 23000 ms, which is 23 seconds.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                tv_runtitle.visibility= View.GONE
            }
        }, 23000)
    }

    override fun initView() {
            initTimelineViewDate()
    }
    private fun initTimelineViewDate() {
        daylist = DataUtil.getDayTimeData(this);
        // Passes the screen width and this activity as the scroll listener, so timeline scrolls
        // arrive in scrolllistener.
        timeline.setParameter(0, daylist, windowManager.defaultDisplay.width, 5f, this)
    }
    /**
     * data is in milliseconds and the request uses seconds, covering one day of 86400 s. For
     * example, 1700000000000 becomes "1700000000" to "1700086400".
     */
    override fun scrolllistener(data: Long) {
        if (isfrist){
            if(!imei.equals("")){
                Handler().postDelayed({
                    // The isDestroyed check stops a request from being sent if the activity closed
                    // during the delay.
                    if (!isDestroyed) tractPresenter.gettract(token, imei, (data/1000).toString(),(data/1000+86400).toString())
                }, 2500)
            }
            isfrist=false;
        }else{
            tractPresenter.gettract(token, imei, (data/1000).toString(),(data/1000+86400).toString())
        }
    }

    override fun showtract(info: TractBean) {
        Log.i("TractActivity", "info:" + info)
        val list = ArrayList<LatLng>()
        // A status of "1" carries points and "-2" means no track for that day; any other status
        // leaves the map as it is.
        if (info.status.equals("1")){
            if(!info.info.isEmpty()){
                for (bean in info.info) {
                    val latitude = bean.latitude.toDouble()
                    val longitude = bean.longitude.toDouble()
                    list.add(LatLng(latitude, longitude))
                }
                val smoothTool = PathSmoothTool()
                // The list is sent to PathSmoothTool with intensity 4, and only the returned list
                // is drawn.
                smoothTool.setIntensity(4)
                val smoothed = smoothTool.pathOptimize(list)
                // Removes the previous day's line and marker drawings before the new track is
                // drawn.
                aMap!!.clear()
                if (list.size > 0 ) {
                    aMap!!
                            .addPolyline(
                                    PolylineOptions().addAll(smoothed).color(Color.GREEN))

                }
                // The marker uses the last point. info.info shares list's indexes because each
                // bean added exactly one LatLng.
                setlocation(list.get(list.size - 1).latitude,
                        list.get(list.size - 1).longitude,
                        info.info.get(list.size - 1).address,
                        AppUtils.formatDisplayTime(info.info.get(list.size - 1).cstime))
                // Stops live location updates, so the map stays centred on the track's end point.
                deactivate()
            }
        }else if(info.status.equals("-2")){
            aMap!!.clear()
            toast(getString(R.string.notrackday))
        }
    }

    /**
     * 对地图添加一个marker
     */
    private fun setlocation(latitude: Double, longitude: Double, address: String, time: String) {
        if (aMap != null) {
            // Removes the old marker so that at most one device marker is on the map.
            if (marker !== null) {
                marker!!.remove()
            }
            marker = aMap!!.addMarker(setOptions(latitude, longitude, address, time))
            aMap!!.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(latitude, longitude)))
        }
    }

    /**
     * 根据给定的经纬度构造地图marker对象
     *
     */
    fun setOptions(latitude: Double, longitude: Double, address: String, time: String): MarkerOptions {
        val markerOptions = MarkerOptions()
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.devices))
        markerOptions.position(LatLng(latitude, longitude))
        val buffer = StringBuffer()
        // An address longer than 16 characters is split at its midpoint across two lines; a
        // 20-character address becomes two lines of 10. The refresh time always goes on the last
        // line.
        if (address.length>16){
            buffer.append(address.substring(0,address.length/2))
            buffer.append("\n")
            buffer.append(address.substring(address.length/2,address.length))
            buffer.append("\n")
            buffer.append(getString(R.string.reflashtime)+time)
        }else{
            buffer.append(address)
            buffer.append("\n")
            buffer.append(getString(R.string.reflashtime)+time)
        }

        markerOptions.title(getString(R.string.here))
        markerOptions.snippet(buffer.toString())
        //设置多少帧刷新一次图片资源
        markerOptions.period(60)
        return markerOptions
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        Log.i("TractActivity", "info:" + errorMsg)
    }

    override fun showLoading() {
        TODO("not implemented")
    }

    override fun dismissLoading() {
        TODO("not implemented")
    }

    /**
     * 方法必须重写
     */
    override fun deactivate() {
        // Drops the map's listener and destroys the client, so a later activate() call builds a
        // new one.
        mListener = null
        if (locationClient != null) {
            locationClient!!.stopLocation()
            locationClient!!.onDestroy()
        }
        locationClient = null
    }

    /**
     * 激活定位
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        mListener = listener
        // The client is built only once; a repeated activate() call only replaces the listener.
        if (locationClient == null) {
            locationClient = AMapLocationClient(this)
            clientOption = AMapLocationClientOption()
            //设置定位监听
            locationClient!!.setLocationListener(this)
            //设置为高精度定位模式
            clientOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            // Uses the most recent fix, with a 2000 ms interval between requests.
            clientOption!!.setOnceLocationLatest(true)
            clientOption!!.setInterval(2000)
            //设置定位参数
            locationClient!!.setLocationOption(clientOption)
            // 启动定位
            locationClient!!.startLocation()
        }
    }


    /**
     * 定位成功后回调函数
     */
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        // Only successful fixes (errorCode 0) reach the map, and only while activate() has set a
        // listener.
        if (mListener != null && aMapLocation != null
                && aMapLocation.errorCode == 0) {
            mListener!!.onLocationChanged(aMapLocation)// 显示系统小蓝点
            val address = aMapLocation.getCity() + aMapLocation.getDistrict() + aMapLocation.getStreet() + aMapLocation.getStreetNum()
            aMapLocation.getLocationType()
        }
    }
    override fun onResume() {
        super.onResume()
        //在activity执行onResume时执行tract_map.onResume ()，实现地图生命周期管理
        tract_map.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        //在activity执行onDestroy时执行tract_map.onDestroy()，实现地图生命周期管理
        tract_map.onDestroy()
        // Detaching after the map is destroyed stops presenter callbacks from reaching the closed
        // activity.
        tractPresenter.detachView()

    }

    override fun onPause() {
        super.onPause()
        //在activity执行onPause时执行tract_map.onPause ()，实现地图生命周期管理
        tract_map.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        //在activity执行onSaveInstanceState时执行tract_map.onSaveInstanceState (outState)，实现地图生命周期管理
        tract_map.onSaveInstanceState(outState)
    }

    override fun layoutId(): Int {
        return R.layout.activity_tract
    }

    override fun start() {
    }
}
