/*
 * Requests location data of the given type for one device and returns a LocationResultBean
 * Observable composed with SchedulerUtils.ioToMain.
 */
package com.bradalia.audarwatch1.mvp.model

import com.bradalia.audarwatch1.mvp.model.bean.parser.LocationResultBean
import com.king.kotlinmvp.net.RetrofitManager
import com.king.kotlinmvp.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class LocationModel {

    /**
     * Arguments keep the caller's order, with imei before token.
     */
    fun getLocationData(imei: String, token: String,type: String): Observable<LocationResultBean> {
        return RetrofitManager.service
            .getLocationData(imei,token,type)
            .compose(SchedulerUtils.ioToMain())
    }
}
