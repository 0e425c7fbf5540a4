/*
 * Shows a tracked device's last reported position as a marker on a Google map and refreshes it on
 * a timer. At construction the presenter is attached and a one-thread scheduler starts polling.
 * Its first run is five seconds after start, and each later run starts sixty seconds after the
 * previous one finishes. Each run asks the presenter for data for the stored device id and token.
 * onCreate loads that id and token, requests the map asynchronously and registers for GPS updates
 * if a location permission is held. showLocationData draws a result only after onMapReady has
 * stored the map, and onDestroy stops polling, detaches the presenter and unregisters updates.
 */
package com.bradalia.audarwatch1.ui.activity

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.util.Log

import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.mvp.contract.LocationCotract
import com.bradalia.audarwatch1.mvp.model.bean.parser.LocationResultBean
import com.bradalia.audarwatch1.mvp.presenter.LocationPresenter
import com.bradalia.audarwatch1.utils.AppUtils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.hazz.kotlinmvp.utils.WatchHistoryUtils

import java.util.TimerTask
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class LocationGoogleMapsActivity : AppCompatActivity(), OnMapReadyCallback, LocationListener, LocationCotract.LocationView {
    private lateinit var mMap: GoogleMap
    /**
     * Holds the one marker on the map, so each new result can remove it before adding its own.
     */
    var marker: Marker? = null
    var imei = ""
    var token = ""
    private val locationPresenter by lazy { LocationPresenter() }
    /**
     * A single thread means two polls never run at the same time.
     */
    val sPool: ScheduledExecutorService = Executors.newScheduledThreadPool(1)
    /**
     * Runs on the pool thread; the empty-imei check skips polls before initdata has run or when no
     * device is stored.
     */
    val task: TimerTask = object : TimerTask() {
        override fun run() {
            if (imei != "") {
                locationPresenter.getLocationData(imei, token,"N1")
            }
        }
    }

    /**
     * Runs during construction, before onCreate, so the first poll at 5 s sees whatever initdata
     * has loaded by then.
     */
    init {
        locationPresenter.attachView(this)
        //启动定时任务
        sPool.scheduleWithFixedDelay(task, 5000, 60000, TimeUnit.MILLISECONDS)
    }

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    override fun showError(errorMsg: String, errorCode: Int) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_google_maps)
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        initdata()
        val mapFragment = supportFragmentManager
                .findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        //获取系统级的服务
        var locationManger = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Without either permission the method returns before registering for updates; the map and
        // the polling still work.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        // Asks for updates at most every 2000 ms and only after a move of at least 1 metre.
        locationManger.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 1f, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The scheduler is shut down before the presenter is detached, so no further poll is
        // started after detachment.
        sPool.shutdownNow()
        locationPresenter.detachView()
        (getSystemService(Context.LOCATION_SERVICE) as LocationManager).removeUpdates(this)
    }

    /**
     * 初始化数据
     */
    private fun initdata() {
        // An empty default keeps the timer task idle until a device id has been stored.
        imei = WatchHistoryUtils.get(this, "currentdevice", "")
        token = WatchHistoryUtils.get(this, "token", "")
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * If Google Play services is not installed on the device, the user will be prompted to install
     * it inside the SupportMapFragment. This method will only be triggered once the user has
     * installed Google Play services and returned to the app.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        mMap.setMyLocationEnabled(false)
        // Sets zoom level 17 once, when the map first becomes available.
        mMap.moveCamera(CameraUpdateFactory.zoomTo(17f));
    }

    override fun onLocationChanged(location: Location?) {
        var latitude: Double = location!!.latitude // 纬度
        var longitude: Double = location.longitude // 经度
        val latlong = LatLng(latitude, longitude)
    }

    override fun onProviderDisabled(provider: String?) {
    }

    override fun onProviderEnabled(provider: String?) {
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    override fun showLocationData(resultinfo: LocationResultBean) {
        Log.i("googlelocation", resultinfo.toString())
        // Only status "1" is drawn; any other status leaves the map unchanged.
        if (resultinfo.status == "1") {
            var latitude = resultinfo.info.latitude.toDouble()
            var longitude = resultinfo.info.longitude.toDouble()
            val latlong = LatLng(latitude, longitude)
            val location = resultinfo.info.location
            val currentTime = AppUtils.formatDisplayTime(resultinfo.info.cstime)
            val icon = BitmapDescriptorFactory.fromResource(R.drawable.devices)
            // Each result replaces the marker; a result that comes before onMapReady is not drawn.
            if (!::mMap.isInitialized) return
            marker?.remove()
            // The formatted time becomes the title and the location text the snippet, both shown
            // in the marker's info window.
            marker = mMap.addMarker(MarkerOptions().position(latlong).draggable(true).icon(icon).title(currentTime).snippet(location))
            // The camera centres on the device first, then animates to zoom 17.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latlong))
            mMap.animateCamera(CameraUpdateFactory.zoomTo(17f))
        }
    }
}
