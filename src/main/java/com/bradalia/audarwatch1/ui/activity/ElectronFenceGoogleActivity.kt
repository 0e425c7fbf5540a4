/*
 * Shows a watch device's latest location and its circular electronic fence on a Google map, and
 * lets the user draw a new fence by marking a rectangle on screen. The init block attaches both
 * presenters and starts a single-thread scheduler that asks for the location 5 seconds after
 * construction and then 60 seconds after each run ends. Replies come back through showLocationData
 * and showbfence, which draw only after onMapReady has stored the map. A confirmed rectangle goes
 * through onConfirm and paintElec, which turn it into a circle, keep it in jingdu/weidu/banjing
 * and send it with setfence; the switch re-sends those stored values.
 */
package com.bradalia.audarwatch1.ui.activity

import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.CompoundButton

import com.amap.api.maps.model.Polygon
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.mvp.contract.ElecFenceCotract
import com.bradalia.audarwatch1.mvp.contract.LocationCotract
import com.bradalia.audarwatch1.mvp.model.bean.ElecFenceBean
import com.bradalia.audarwatch1.mvp.model.bean.parser.LocationResultBean
import com.bradalia.audarwatch1.mvp.model.bean.parser.ResultInfo
import com.bradalia.audarwatch1.mvp.presenter.ElecFencePresenter
import com.bradalia.audarwatch1.mvp.presenter.LocationPresenter
import com.bradalia.audarwatch1.ui.view.MarkSizeView
import com.bradalia.audarwatch1.utils.AppUtils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.Projection
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.hazz.kotlinmvp.utils.WatchHistoryUtils

import java.util.TimerTask
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_electron_fence_google.*
import org.jetbrains.anko.toast

class ElectronFenceGoogleActivity : AppCompatActivity(), OnMapReadyCallback, LocationCotract.LocationView
        , ElecFenceCotract.ElecFenceView, CompoundButton.OnCheckedChangeListener, MarkSizeView.onClickListener, View.OnClickListener {

    var polygon: Polygon? = null
    var projection: Projection? = null
    private lateinit var mMap: GoogleMap
    // One worker thread runs the polling task off the main thread; onDestroy shuts it down.
    val sPool: ScheduledExecutorService = Executors.newScheduledThreadPool(1)
    // imei and token stay empty until initData reads them, so the task sends no request before
    // then.
    var imei: String = ""
    var token: String = ""
    // Radius in meters, then longitude and latitude, of the current fence; showbfence or paintElec
    // fills them, and they stay 0.0 until one of them runs.
    var banjing: Double = 0.0
    var jingdu: Double = 0.0
    var weidu: Double = 0.0
    var devicelocation: LatLng? = null
    // Kept so that each location reply replaces the previous device marker instead of adding
    // another.
    var marker: Marker? = null

    val locationPresenter: LocationPresenter by lazy {
        LocationPresenter()
    }

    val elecfencePresenter: ElecFencePresenter by lazy {
        ElecFencePresenter()
    }

    // Runs on the sPool thread, not the UI thread.
    val task = object : TimerTask() {
        override fun run() {
            if (imei != "") {
                locationPresenter.getLocationData(imei, token, "N1")
            }
        }
    }

    // Runs during construction, before onCreate, so the lazy presenters are created and attached
    // here, and the 5-second first delay starts before the layout exists.
    init {
        elecfencePresenter.attachView(this)
        locationPresenter.attachView(this)
        sPool.scheduleWithFixedDelay(task, 5000, 60000, TimeUnit.MILLISECONDS)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_electron_fence_google)
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        val mapFragment = supportFragmentManager
                .findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        initView()
        initData()
    }

    private fun initData() {
        imei = WatchHistoryUtils[this, "currentdevice", ""]
        token = WatchHistoryUtils[this, "token", ""]
        // The fence request is sent right after both stored values are read, so it carries
        // whatever they hold, empty strings included.
        elecfencePresenter.getfence(imei, token)
    }

    private fun initView() {
        mark_size.visibility = View.GONE
        capture_tips.visibility = View.GONE
        btn_mapchange.setOnCheckedChangeListener(this)
        switchstart.setOnCheckedChangeListener(this)
        mark_size.setmOnClickListener(this)
        //设置电子围栏
        but_fence.setOnClickListener(this)
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        mMap = googleMap!!
    }

    override fun showError(errorMsg: String, errorCode: Int) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdownNow also interrupts a running task, so no further location requests start after
        // the activity is gone.
        sPool.shutdownNow()
        elecfencePresenter.detachView()
        locationPresenter.detachView()
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    // mMap is lateinit: a reply that comes before onMapReady has run is not drawn.
    override fun showLocationData(resultinfo: LocationResultBean) {
        // Only status "1" is handled; any other reply leaves the map and the stored location
        // unchanged.
        if (resultinfo.status == "1") {
            devicelocation = LatLng(resultinfo.info.latitude.toDouble(), resultinfo.info.longitude.toDouble())
            val position = LatLng(resultinfo.info.latitude.toDouble(), resultinfo.info.longitude.toDouble())//注意坐标顺序
            val snippet = resultinfo.info.location
            val title = AppUtils.formatDisplayTime(resultinfo.info.cstime)

            val icon = BitmapDescriptorFactory.fromResource(R.drawable.devices)
            if (!::mMap.isInitialized) return
            // The old marker is removed first, so the map shows one device marker at a time.
            marker?.remove()
            marker = mMap.addMarker(MarkerOptions().position(position).icon(icon).title(title).snippet(snippet))
            mMap.moveCamera(CameraUpdateFactory.newLatLng(position))
            // The camera is centred first and then zoomed to level 17, so each update shows the
            // device close up.
            mMap.moveCamera(CameraUpdateFactory.zoomTo(17f))
        }
    }

    override fun showbfence(info: ElecFenceBean) {
        Log.i("ElecGoogleActivity","电子围栏:"+info.toString())
        if (info.status == "1") {
            lin.visibility = View.VISIBLE
            jingdu = info.info.longitude.toDouble()
            weidu = info.info.latitude.toDouble()
            banjing = info.info.range.toDouble()
            // The fields above are set before this line because changing isChecked fires
            // onCheckedChanged, which re-sends jingdu, weidu and banjing through setfence.
            switchstart.isChecked = info.info.state == "1"
            val center = LatLng(info.info.latitude.toDouble(), info.info.longitude.toDouble())//注意坐标顺序
            //当前圆的半径   注意，它表示半radius：径，单位为米
            val radius = info.info.range.toDouble()
            //填充颜色,这是六位的十六进制的整数
            val fillColor = StringBuilder("#26b637")
            //设置透明度
            fillColor.insert(1, "50")

            // Inserting "50" at index 1 turns "#26b637" into "#5026b637", an ARGB colour with
            // alpha 0x50 (80 of 255, about 31% opaque) for the fill, while the stroke stays fully
            // opaque.
            if (!::mMap.isInitialized) return
            mMap.addCircle(CircleOptions().center(center).radius(radius).fillColor(Color.parseColor(fillColor.toString())).strokeColor(Color.parseColor("#26b637")).strokeWidth(5f))
        }
    }

    override fun setfencesucc(info: ResultInfo) {
        if (info.status == "1") {
            Log.i("ElecActivity", "电子围栏设置成功")
            lin.visibility = View.VISIBLE
            toast(getString(R.string.save_success))
        } else if (info.status == "-5") {
            toast(getString(R.string.eclefencenopermission))
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The switch sends the stored fence with state "1" when checked and "2" when unchecked,
        // longitude before latitude, as setfence expects.
        if (buttonView == switchstart) {
            if (isChecked) {
                elecfencePresenter.setfence(token, imei, jingdu.toString(), weidu.toString(), banjing.toString(), "1")
            } else {
                elecfencePresenter.setfence(token, imei, jingdu.toString(), weidu.toString(), banjing.toString(), "2")
            }
        } else {
            // Any other button is btn_mapchange: checked shows the hybrid map with a white title,
            // unchecked the normal map with a black title.
            if (isChecked) {
                mMap.mapType = GoogleMap.MAP_TYPE_HYBRID
                texttitle.setTextColor(Color.WHITE)
            } else {
                mMap.mapType = GoogleMap.MAP_TYPE_NORMAL
                texttitle.setTextColor(Color.BLACK)
            }
        }
    }

    override fun onClick(v: View?) {
        // The fence button only reveals the marking view and its tips; drawing and confirming
        // happen in MarkSizeView callbacks.
        if (v == but_fence) {
            mark_size.visibility = View.VISIBLE
            capture_tips.visibility = View.VISIBLE
        }
    }

    override fun onConfirm(path: MarkSizeView.GraphicPath?) {
    }

    override fun onConfirm(markedArea: Rect?) {
        // The projection maps screen pixels to map coordinates for the camera position at this
        // moment, so the corners match what the user saw when marking.
        projection = mMap.projection
        val leftTop = projection!!.fromScreenLocation(Point(markedArea!!.left, markedArea.top))
        val rightTop = projection!!.fromScreenLocation(Point(markedArea.right, markedArea.top))
        val bottomLeft = projection!!.fromScreenLocation(Point(markedArea.left, markedArea.bottom))
        val bottomRight = projection!!.fromScreenLocation(Point(markedArea.right, markedArea.bottom))
        Log.i("weizhishiduoshao1", bottomLeft.latitude.toString() + ";;" + bottomLeft.longitude)
        Log.i("weizhishiduoshao2", rightTop.latitude.toString() + ";;" + rightTop.longitude)
        //绘制围栏
        mark_size.reset()
        // The marking view is reset and re-enabled here so a later press of the fence button
        // starts a fresh selection.
        mark_size.isEnabled = true
        paintElec(leftTop, rightTop, bottomRight, bottomLeft)
    }

    override fun onCancel() {
        capture_tips.visibility = View.VISIBLE
    }

    override fun onTouch() {
        capture_tips.visibility = View.GONE
    }

    private fun paintElec(leftTop: LatLng,
                          rightTop: LatLng,
                          bottomRight: LatLng,
                          bottomLeft: LatLng) {
        // The marking view is hidden before drawing so the new circle is visible.
        mark_size.visibility = View.GONE
        if (polygon != null) {
            polygon!!.remove()
        }

        val polygonOptions = PolygonOptions()
        polygonOptions.add(leftTop, rightTop, bottomRight, bottomLeft)
        polygonOptions.strokeWidth(1f)
                .strokeColor(Color.RED)
                .fillColor(Color.parseColor("#3FFF0000"))
        val fillColor = StringBuilder("#26b637")
        //设置透明度
        fillColor.insert(1, "50")
        // Centre is the midpoint of the bottom-left and top-right corners; e.g. (22.000, 114.000)
        // and (22.002, 114.004) give (22.001, 114.002).
        val center = LatLng(bottomLeft.latitude + (rightTop.latitude - bottomLeft.latitude) / 2,
                bottomLeft.longitude + (rightTop.longitude - bottomLeft.longitude) / 2)
        // Half the top edge and half the left edge in meters; the smaller one becomes the radius
        // so the circle fits the rectangle, e.g. edges of 400 m and 300 m give 200 and 150, and
        // 150 is kept.
        var juli1 = Distance(leftTop.longitude, leftTop.latitude, rightTop.longitude, rightTop.latitude) / 2
        val juli2 = Distance(leftTop.longitude, leftTop.latitude, bottomLeft.longitude, bottomLeft.latitude) / 2
        //在两个里面取一个最小的半径
        if (juli1 > juli2) {
            juli1 = juli2
        }
        // clear removes everything drawn, including the device marker and the old fence circle, so
        // only the new circle remains until the next location reply.
        mMap.clear()
        //绘制圆
        mMap.addCircle(CircleOptions().center(center).radius(juli1).fillColor(Color.parseColor(fillColor.toString())).strokeColor(Color.parseColor("#26b637")).strokeWidth(5f))
        jingdu = center.longitude
        weidu = center.latitude
        banjing = juli1
        // The new fence is stored locally and sent with state "1"; the server's answer arrives in
        // setfencesucc.
        elecfencePresenter.setfence(token, imei, center.longitude.toString(), center.latitude.toString(), juli1.toString(), "1")
    }

    // Haversine great-circle distance in meters on a sphere of radius 6378137 m, taking longitude
    // before latitude; e.g. two points 0.001° of latitude apart on one meridian give
    // 2·6378137·sin(0.0005°) ≈ 111.3 m.
    fun Distance(long1: Double, lat1: Double, long2: Double, lat2: Double): Double {
        val a: Double
        val b: Double
        val R: Double
        R = 6378137.0 // 地球半径
        a = lat1 * Math.PI / 180.0
        b = lat2 * Math.PI / 180.0
        val sa2: Double
        val sb2: Double
        sa2 = Math.sin((a - b) / 2.0)
        sb2 = Math.sin((long1 - long2) * Math.PI / 180.0 / 2.0)
        return 2 * R * Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(a) * Math.cos(b) * sb2 * sb2))
    }
}
