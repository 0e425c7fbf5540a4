/*
 * Loads location data of a given type for one device and shows it, or a converted error, in the
 * attached view.
 */
package com.bradalia.audarwatch1.mvp.presenter

import android.util.Log
import com.bradalia.audarwatch1.base.BasePresenter
import com.bradalia.audarwatch1.mvp.contract.LocationCotract
import com.bradalia.audarwatch1.mvp.model.LocationModel
import com.king.kotlinmvp.net.exception.ExceptionHandle

class LocationPresenter:BasePresenter<LocationCotract.LocationView>(), LocationCotract.LocationPresenter{

    /**
     * Constructed lazily on the first request and kept for the presenter's lifetime.
     */
    private val mLocationModel by lazy { LocationModel() }


    override fun getLocationData(imei: String, token: String,type:String) {
        checkViewAttached()
        // Writes a fixed info-level log entry on every call, before the request starts.
        Log.i("mira","diaoyongle")
        addSubscription(mLocationModel.getLocationData(imei, token,type)
            .subscribe({ mRootView?.showLocationData(it) }, {
                mRootView?.showError(
                    ExceptionHandle.handleException(it),
                    ExceptionHandle.errorCode
                )
            })
        )
    }
}
