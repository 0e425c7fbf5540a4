/*
 * Lets the user draw a circular electronic fence for the current watch on an AMap map and turn it
 * on or off, while showing where the watch is. The fence comes from ElecFencePresenter: getfence
 * in initData returns through showbfence, and the rectangle confirmed on MarkSizeView goes through
 * onConfirm and paintElec to setfence, whose reply arrives in setfencesucc. A one-thread scheduler
 * asks LocationPresenter for the device position every minute, and showLocationData places a
 * marker for it. The phone's own location, the blue dot, runs through activate and deactivate
 * until the first device fix arrives. jingdu, weidu and banjing hold the current fence so the
 * switch can resend it.
 */
package com.bradalia.audarwatch1.ui.activity

import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CompoundButton

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.MapsInitializer
import com.amap.api.maps.Projection
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonOptions
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseActivity
import com.bradalia.audarwatch1.mvp.contract.ElecFenceCotract
import com.bradalia.audarwatch1.mvp.contract.LocationCotract
import com.bradalia.audarwatch1.mvp.model.bean.ElecFenceBean
import com.bradalia.audarwatch1.mvp.model.bean.parser.LocationResultBean
import com.bradalia.audarwatch1.mvp.model.bean.parser.ResultInfo
import com.bradalia.audarwatch1.mvp.presenter.ElecFencePresenter
import com.bradalia.audarwatch1.mvp.presenter.LocationPresenter
import com.bradalia.audarwatch1.ui.view.MarkSizeView
import com.bradalia.audarwatch1.utils.AppUtils
import com.hazz.kotlinmvp.utils.WatchHistoryUtils

import java.util.TimerTask
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_electronic_fence.*
import org.jetbrains.anko.toast

class ElectronicFenceActivity : BaseActivity(), LocationSource, AMapLocationListener, CompoundButton.OnCheckedChangeListener, LocationCotract.LocationView, View.OnClickListener, MarkSizeView.onClickListener, ElecFenceCotract.ElecFenceView {
    internal var marker: Marker? = null
    /**
     * Runs task on its own thread, apart from the UI thread; onDestroy stops it with shutdownNow.
     */
    val sPool: ScheduledExecutorService = Executors.newScheduledThreadPool(1)
    var imei: String = ""
    var token: String = ""
    internal var aMap: AMap? = null
    val locationPresenter: LocationPresenter by lazy {
        LocationPresenter()
    }
    val elecfencePresenter: ElecFencePresenter by lazy {
        ElecFencePresenter()
    }
    /**
     * jingdu, weidu and banjing are the fence centre longitude, latitude and radius in metres,
     * written by paintElec or showbfence and sent again when switchstart changes.
     */
    var jingdu: Double = 0.0
    var weidu: Double = 0.0
    var banjing: Double = 0.0

    // 定时查询设备位置，需在 init 之前初始化
    val task: TimerTask = object : TimerTask() {
        // Runs on the scheduler thread, so it only starts the request; the result comes back
        // through showLocationData.
        override fun run() {
            if (imei != "")
                locationPresenter.getLocationData(
                        imei, token, "N1")

        }

    }


    /**
     * The first run is scheduled for 5 s after construction, before onCreate and initData. Each
     * later run starts 60 s after the one before it finishes. Runs made while imei is still empty
     * do nothing.
     */
    init {
        locationPresenter.attachView(this)
        elecfencePresenter.attachView(this)

        // task is declared above this block because Kotlin runs property initializers and init
        // blocks in the order they appear, so task would still be null here otherwise.
        sPool.scheduleWithFixedDelay(task, 5000, 60000, TimeUnit.MILLISECONDS)

    }

    override fun showLoading() {

    }

    override fun layoutId(): Int =  R.layout.activity_electronic_fence

    override fun initData() {

        // The device id and token come from stored values under the keys "currentdevice" and
        // "token". Both the fence query and the timer rely on them.
        imei = WatchHistoryUtils[this@ElectronicFenceActivity, "currentdevice", ""]
        token = WatchHistoryUtils[this@ElectronicFenceActivity, "token", ""]
        elecfencePresenter.getfence(imei, token)

        MapsInitializer.loadWorldGridMap(true)
    }

    override fun start() {

    }

    override fun initView() {
        // The selection overlay and its tip stay hidden until but_fence is clicked.
        mark_size.visibility = View.GONE
        capture_tips.visibility = View.GONE
        btn_mapchange.setOnCheckedChangeListener(this)
        but_fence.setOnClickListener(this)
        mark_size.setmOnClickListener(this)

        // switchstart and btn_mapchange share onCheckedChanged, which tells them apart by the
        // button it is given.
        switchstart.setOnCheckedChangeListener(this)


    }

    override fun onClick(v: View?) {
        if (v == but_fence) {
            mark_size.visibility = View.VISIBLE
            capture_tips.visibility = View.VISIBLE
        }


    }

    var polygon: Polygon? = null
    var projection: Projection? = null


    override fun onConfirm(path: MarkSizeView.GraphicPath?) {

    }

    /**
     * Turns the four geographic corners of the confirmed rectangle into a circle, draws it and
     * saves it on the server. The polygon options are built here, but the circle is what gets
     * drawn.
     */
    private fun paintElec(leftTop: LatLng, rightTop: LatLng, bottomRight: LatLng, bottomLeft: LatLng) {
        mark_size.visibility = View.GONE
        if (polygon != null) polygon?.remove()
        val polygonOptions = PolygonOptions()
        polygonOptions.add(leftTop, rightTop, bottomRight, bottomLeft)
        polygonOptions
                .strokeWidth(1f)
                .strokeColor(Color.RED)
                .fillColor(Color.parseColor("#3FFF0000"))

        // Putting "50" after the '#' gives "#5026b637", the stroke green with alpha 0x50 (80 of
        // 255), used for the see-through fill.
        val builder = StringBuilder("#26b637")
        builder.insert(1, "50")
        // The centre is the midpoint of the bottom-left and top-right corners. For example,
        // latitudes 30.0 and 30.2 give a centre latitude of 30.1.
        var circleCenter = LatLng((rightTop.latitude - bottomLeft.latitude) / 2
                + bottomLeft.latitude, (rightTop.longitude - bottomLeft.longitude) / 2
                + bottomLeft.longitude)
        // leftTop to rightTop is the top edge and leftTop to bottomLeft is the left edge. Half of
        // each gives the half-width and half-height.
        var distanceReflect1 = Distance(leftTop.longitude, leftTop.latitude, rightTop.longitude,
                rightTop.latitude) / 2
        var distanceReflect2 = Distance(leftTop.longitude, leftTop.latitude, bottomLeft.longitude,
                bottomLeft.latitude) / 2
        // The smaller half-side becomes the radius, so the circle fits inside the rectangle. A 400
        // m by 300 m box gives 200 and 150, so the radius is 150 m.
        val distanceReflect = if (distanceReflect1 > distanceReflect2) {
            distanceReflect2
        } else {
            distanceReflect1
        }
        // clear removes everything drawn on the map, including the earlier fence circle and the
        // device marker.
        aMap!!.clear()
        aMap!!.addCircle(CircleOptions().center(circleCenter)
                .radius(distanceReflect)
                .fillColor(Color.parseColor(builder.toString()))
                .strokeColor(Color.parseColor("#26b637")).strokeWidth(5f))
        jingdu = circleCenter.longitude
        weidu = circleCenter.latitude
        banjing = distanceReflect
        // State "1" is the same value switchstart sends when it is checked, so a newly drawn fence
        // is saved as switched on.
        elecfencePresenter.setfence(token, imei, circleCenter.longitude.toString(), circleCenter.latitude.toString(), distanceReflect.toString(), "1")

    }

    /**
     * Needs projection, which onCreate sets, and a non-null rectangle. Each screen corner is
     * mapped to a LatLng at the current camera position.
     */
    override fun onConfirm(markedArea: Rect?) {

        val leftTop = projection!!.fromScreenLocation(Point(markedArea!!.left, markedArea.top))
        val rightTop = projection!!.fromScreenLocation(Point(markedArea.right, markedArea.top))
        val bottomLeft = projection!!.fromScreenLocation(Point(markedArea.left, markedArea.bottom))
        val bottomRight = projection!!.fromScreenLocation(Point(markedArea.right, markedArea.bottom))
        Log.i("weizhishiduoshao1", "" + bottomLeft.latitude + ";;" + bottomLeft.longitude)
        Log.i("weizhishiduoshao2", "" + rightTop.latitude + ";;" + rightTop.longitude)
        // Clears the drawn rectangle so the overlay can take another selection.
        mark_size.reset()
        mark_size.isEnabled = true

        paintElec(leftTop, rightTop, bottomRight, bottomLeft)

    }

    /// 根据经纬度 算出 两个点 距离 单位为米
    fun Distance(long1: Double, lat1: Double, long2: Double,
                   lat2: Double): Double {
        val a: Double
        val b: Double
        val R: Double
        R = 6378137 * 2.0; // 地球直径
        a = lat1 * Math.PI / 180.0;
        b = lat2 * Math.PI / 180.0;
        return (R * Math.asin(Math.sqrt(Math.sin((a - b) / 2) * Math.sin((a - b) / 2)
                + Math.cos(a) * Math.cos(b) * Math.sin(((long1 - long2) * Math.PI / 180.0) / 2)
                * Math.sin(((long1 - long2) * Math.PI / 180.0) / 2))));
    }

    override fun onCancel() {
        capture_tips.visibility = View.VISIBLE
    }

    override fun onTouch() {
        capture_tips.visibility = View.GONE
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Checked sends state "1" and unchecked sends "2", each with the stored centre and radius.
        if(buttonView==switchstart){
            if(isChecked){
                elecfencePresenter.setfence(token, imei, jingdu.toString(), weidu.toString(), banjing.toString(), "1")
            }else{
                elecfencePresenter.setfence(token, imei, jingdu.toString(), weidu.toString(), banjing.toString(), "2")
            }
        }else{
            // Any other button is treated as the map-type toggle: satellite with white title text,
            // or normal with black.
            if(isChecked){
                aMap!!.mapType = AMap.MAP_TYPE_SATELLITE
                texttitle.setTextColor(Color.WHITE)
            }else{
                aMap!!.mapType = AMap.MAP_TYPE_NORMAL
                texttitle.setTextColor(Color.BLACK)
            }
        }


    }

    /**
     * The MapView gets onCreate before its map is read, because the map object is taken from the
     * view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        location_map.onCreate(savedInstanceState)
        aMap = location_map.map
        val config = resources.configuration// 获得设置对象
        val currentlanguage = config.locale.language
        // Only a Chinese locale shows the map-type toggle; every other locale gets English labels
        // and a hidden toggle.
        if (currentlanguage.contains("zh")) {
            aMap!!.setMapLanguage("zh_cn")
            btn_mapchange.visibility = View.VISIBLE
        } else {
            aMap!!.setMapLanguage("en")
            btn_mapchange.visibility = View.INVISIBLE
        }
        aMap!!.uiSettings.setLogoBottomMargin(-50)
        // The projection is taken once here, and onConfirm uses it to turn screen points into
        // coordinates.
        projection = aMap!!.projection
        val myLocationStyle = MyLocationStyle()
        // Sets the accuracy circle around the blue dot to fully transparent.
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))
        aMap!!.myLocationStyle = myLocationStyle
        aMap!!.uiSettings.isMyLocationButtonEnabled = true
        aMap!!.setLocationSource(this)
        // Turning on my-location makes the map call activate with its listener.
        aMap!!.isMyLocationEnabled = true
        aMap!!.moveCamera(CameraUpdateFactory.zoomTo(17f))

    }


    /**
     * Clearing mListener makes onLocationChanged ignore any fixes that are still on their way. The
     * client is destroyed so activate can build a new one later.
     */
    override fun deactivate() {
        mListener = null
        if (locationClient != null) {
            locationClient!!.stopLocation()
            locationClient!!.onDestroy()
        }
        locationClient = null
    }

    var mListener: LocationSource.OnLocationChangedListener? = null

    var locationClient: AMapLocationClient? = null
    var clientOption: AMapLocationClientOption? = null

    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        mListener = listener
        // Only the first activate builds and starts a client; later calls only swap in the new
        // listener.
        if (locationClient == null) {
            locationClient = AMapLocationClient(this)
            clientOption = AMapLocationClientOption()
            locationClient!!.setLocationListener(this)
            clientOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            // High-accuracy mode with the newest fix preferred, and an update every 2000 ms.
            clientOption!!.isOnceLocationLatest = true
            clientOption!!.interval = 2000
            locationClient!!.setLocationOption(clientOption)
            locationClient!!.startLocation()
        }
    }


    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        // Only error code 0 is passed to the map. Failures are logged with their code and message.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation.errorCode == 0) {

                mListener!!.onLocationChanged(aMapLocation)// 显示系统小蓝点

                val address = aMapLocation.city + aMapLocation.district + aMapLocation.street + aMapLocation.streetNum
                aMapLocation.locationType
            } else {
                val errText = ((("定位失败," + aMapLocation.errorCode) + ": ")
                        + aMapLocation.errorInfo)
                Log.e("AmapErr", errText)
            }
        }
    }

    /**
     * Keeps a single device marker by removing the old one first, then centres the camera on the
     * new position without changing the zoom.
     */
    private fun setlocation(locationLatitude: Double, locationLongitude: Double, currentAddress: String, attime: String) {
        if (aMap != null) {
            if (marker != null) {
                marker!!.remove()
            }
            marker = aMap!!.addMarker(setOptions(
                    locationLatitude, locationLongitude,
                    currentAddress, attime))
            aMap!!.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(
                    locationLatitude, locationLongitude)))
        }
    }

    /**
     * Builds the info window text for the device marker. Addresses over 16 characters are split in
     * half and followed by the refresh time.
     */
    fun setOptions(latitude: Double,
                   longitude: Double, address: String,
                   time: String): MarkerOptions {
        val options = MarkerOptions()
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.devices))
        options.position(LatLng(latitude,
                longitude))
        val buffer = StringBuffer()
        if (address.length > 16) {
            // For a 20-character address this gives characters 0–9, a newline, then 10–19. Shorter
            // addresses appear without the time.
            buffer.append(address.substring(0, address.length / 2))
            buffer.append("\n")
            buffer.append(address.substring(address.length / 2, address.length))
            buffer.append("\n")
            buffer.append(getString(R.string.reflashtime) + time)

        } else {
            buffer.append(address)
        }
        options.title(getString(R.string.here))
        options.snippet(buffer.toString())
        options.period(60)
        return options
    }


    override fun showLocationData(resultinfo: LocationResultBean) {
        Log.i("dingwei", resultinfo.toString())
        // Any status other than "1" leaves the map as it is. Once a fix is placed, deactivate
        // stops the phone's own location updates.
        if (resultinfo.status == "1") {
            setlocation(resultinfo.info.latitude.toDouble(), resultinfo.info.longitude.toDouble(), resultinfo.info.location, AppUtils.formatDisplayTime(resultinfo.info.cstime))
            deactivate()
        }

    }

    /**
     * A fence found on the server, status "1", shows lin, fills the stored values and draws the
     * same circle style that paintElec uses.
     */
    override fun showbfence(info: ElecFenceBean) {
        Log.i("ElecActivity", "电子围栏:" + info.toString())
        if (info.status=="1")
        {
            lin.visibility=View.VISIBLE
            jingdu=info.info.longitude.toDouble()
            weidu=info.info.latitude.toDouble()
            banjing=info.info.range.toDouble()
            // If this changes the switch, onCheckedChanged runs and sends setfence again with the
            // values just stored.
            switchstart.isChecked=info.info.state=="1"
            val circleCenter = LatLng(info.info.latitude.toDouble(), info.info.longitude.toDouble())
            val radius = info.info.range.toDouble()

            val builder = StringBuilder("#26b637")
            builder.insert(1, "50")
            aMap!!.addCircle(CircleOptions().center(circleCenter)
                    .radius(radius)
                    .fillColor(Color.parseColor(builder.toString()))
                    .strokeColor(Color.parseColor("#26b637")).strokeWidth(5f))

        }
    }

    override fun setfencesucc(info: ResultInfo) {
        Log.i("elec", info.toString())
        // Status "1" reveals lin and "-5" shows a no-permission toast. Any other status is only
        // logged.
        if(info.status=="1"){
            Log.i("ElecActivity", "电子围栏设置成功")
            lin.visibility=View.VISIBLE
        }else if(info.status=="-5"){
            toast(getString(R.string.eclefencenopermission))
        }
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        Log.i("ElecActivity", "电子围栏:" + errorMsg)
    }

    override fun dismissLoading() {

    }

    /**
     * The MapView has to get the activity's lifecycle events to start and stop rendering.
     */
    override fun onResume() {
        super.onResume()
        location_map.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        location_map.onDestroy()
        // shutdownNow stops further timer runs before the presenters are detached.
        sPool.shutdownNow()
        locationPresenter.detachView()
        elecfencePresenter.detachView()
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
