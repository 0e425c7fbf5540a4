/*
 * Shows one day's location track for the current device on a Google map. The timeline reports a
 * day start in milliseconds through scrolllistener, and the presenter is asked for the track for
 * that 24-hour window. The presenter answers through showtract, which turns the points into LatLng
 * values and hands them to setTrackView to draw a line, start and end markers and fit the camera.
 * The map arrives asynchronously in onMapReady, so the drawing paths check whether mMap is set and
 * skip their map work until it is. The presenter is attached when the object is built and detached
 * in onDestroy.
 */
package com.bradalia.audarwatch1.ui.activity

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.mvp.contract.TractCotract
import com.bradalia.audarwatch1.mvp.model.bean.TractBean
import com.bradalia.audarwatch1.mvp.presenter.TractPresenter
import com.bradalia.audarwatch1.ui.view.TimelineView
import com.bradalia.audarwatch1.utils.AppUtils
import com.bradalia.audarwatch1.utils.DataUtil
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.hazz.kotlinmvp.utils.WatchHistoryUtils
import kotlinx.android.synthetic.main.activity_tract_google.*
import org.jetbrains.anko.toast

class TractGoogleActivity : AppCompatActivity(), OnMapReadyCallback, TractCotract.TractView, TimelineView.ScrollListener {

    private lateinit var mMap: GoogleMap
    var daylist: ArrayList<String>? = null

    var imei: String = ""
    var token: String = ""
    /**
     * Set to true in init so that only the first timeline callback is delayed, and cleared after
     * that first callback.
     */
    var isfrist = false
    val tractPresenter by lazy { TractPresenter() }


    /**
     * This runs at construction, before onCreate, so the lazy presenter is created and bound to
     * this view before any callback can reach it.
     */
    init {
        tractPresenter.attachView(this)
        isfrist = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tract_google)
        initdata()
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // No location permission granted
            return
        }
    }


    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * If Google Play services is not installed on the device, the user will be prompted to install
     * it inside the SupportMapFragment. This method will only be triggered once the user has
     * installed Google Play services and returned to the app.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        // The non-null assertion throws if the map is delivered as null; until this line runs,
        // mMap stays uninitialized.
        mMap = googleMap!!
    }

    private fun initdata() {
        imei = WatchHistoryUtils.get(this, "currentdevice", "")
        token = WatchHistoryUtils.get(this, "token", "")

        // Hides the title banner 23 seconds after setup.
        Handler().postDelayed({
            this.tvgoogle_runtitle.visibility = View.GONE
        }, 23000)
        //设置时间
        initTimelineViewDate()
    }

    private fun initTimelineViewDate() {
        daylist = DataUtil.getDayTimeData(this)
        timeline.setParameter(0, daylist, windowManager.defaultDisplay.width, 5f, this)
    }

    /**
     * Data is a day start in milliseconds and becomes a range in seconds covering one day, e.g.
     * 1700000000000 gives start "1700000000" and end "1700086400". The first call is delayed 2.5
     * seconds and skipped when imei is empty; later calls fetch at once without that check.
     */
    override fun scrolllistener(data: Long) {
        if (isfrist) {
            if (imei != "") {
                Handler().postDelayed({
                    // The delayed request can fire after the activity has finished, so it is
                    // dropped once the activity is destroyed.
                    if (!isDestroyed) tractPresenter.gettract(token, imei, (data / 1000).toString(), (data / 1000 + 86400).toString())
                }, 2500)
            }
            isfrist = false
            return
        } else {
            tractPresenter.gettract(token, imei, (data / 1000).toString(), (data / 1000 + 86400).toString())
        }
    }

    /**
     *显示轨迹
     */
    override fun showtract(info: TractBean) {
        Log.i("googletractact", info.toString())
        var list = ArrayList<LatLng>()

        // Status "1" builds the track and "-2" clears the map and says so. Any other status
        // leaves the previous drawing in place.
        when (info.status) {

            "1" -> {
                if (info.info.isNotEmpty()) {
                    for (bean in info.info) {
                        //添加经纬度坐标
                        list.add(LatLng(bean.latitude.toDouble(), bean.longitude.toDouble()))
                    }
                }
            }
            "-2" -> {
                if (::mMap.isInitialized) mMap.clear()
                toast(getString(R.string.notrackday))
            }

        }

        //log轨迹
        if (list.isNotEmpty()) {
            // List gets one entry per item of info.info, in order, so index list.size - 1 is the
            // last item, whose address and formatted time label the end marker.
            setTrackView(list, info.info[list.size - 1].address, AppUtils.formatDisplayTime(info.info[list.size - 1].cstime))
        }

    }

    /**
     * 显示轨迹中的详细信息
     */
    fun setTrackView(details: List<LatLng>, address: String, time: String) {
        // When the map is not ready yet, the track is dropped rather than queued.
        if (!::mMap.isInitialized) return
        mMap.animateCamera(CameraUpdateFactory.zoomTo(17f))
        val lineOptions = PolylineOptions()
        lineOptions.color(Color.GREEN)
        lineOptions.width(10f)
        val builder = LatLngBounds.builder()
        for (detail in details) {
            lineOptions.add(detail)
            builder.include(detail)
        }
        // Clearing first removes the previous day's line and markers before the new ones are
        // added.
        mMap.clear()
        mMap.addPolyline(lineOptions)
        val startIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_track_start)

        // The details list has at least one point here, because showtract only calls this method
        // with a non-empty list.
        val start = LatLng(details[0].latitude, details[0].longitude)
        mMap.addMarker(MarkerOptions().position(start)
                .icon(startIcon)
                .anchor(0.5f, 0.5f))

        val endIcon = BitmapDescriptorFactory.fromResource(R.drawable.devices)
        val end = LatLng(details[details.size - 1].latitude, details[details.size - 1].longitude)
        mMap.addMarker(MarkerOptions().position(end)
                .icon(endIcon)
                .title(time)
                .snippet(address))
        // Fits all points into view with 100 pixels of padding; this move runs last, so it sets
        // the final camera view.
        val update = CameraUpdateFactory.newLatLngBounds(builder.build(), 100)
        mMap.moveCamera(update)
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {

    }

    override fun showError(errorMsg: String, errorCode: Int) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching lets the presenter drop its reference to this destroyed view.
        tractPresenter.detachView()
    }

}
