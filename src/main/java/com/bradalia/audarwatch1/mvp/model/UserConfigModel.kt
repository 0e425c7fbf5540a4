/*
 * Sends three kinds of user config to the service for one imei. Each call returns an
 * Observable<ResultInfo> composed with SchedulerUtils.ioToMain(), and the class keeps no state.
 */
package com.bradalia.audarwatch1.mvp.model

import com.bradalia.audarwatch1.mvp.model.bean.parser.ResultInfo
import com.king.kotlinmvp.net.RetrofitManager
import com.king.kotlinmvp.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class UserConfigModel {

    /**
     * Two overloads share this name, and Kotlin picks this one by its four String parameters,
     * which reach the service in the same order.
     */
    fun SetUserConfigData(
        token: String,
        imei: String, hike_load_time: String, hike_load_number: String
    ): Observable<ResultInfo> {
        return RetrofitManager.service.setUserConfig(token, imei, hike_load_time, hike_load_number)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * This three-String overload sends only hike_target.
     */
    fun SetUserConfigData(
        token: String,
        imei: String, hike_target: String
    ): Observable<ResultInfo> {
        return RetrofitManager.service.setUserConfig(token, imei, hike_target)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Passes diastolic before systolic, matching its own parameter order.
     */
    fun SetUserbpConfigData(
            token: String,
            imei: String, diastolic: String,systolic:String
    ): Observable<ResultInfo> {
        return RetrofitManager.service.setUserbpConfig(token, imei, diastolic, systolic)
                .compose(SchedulerUtils.ioToMain())
    }

}
