/*
 * Binds and unbinds a device for the account through two service calls, each returning a
 * ResultInfo Observable composed with SchedulerUtils.ioToMain.
 */
package com.bradalia.audarwatch1.mvp.model

import com.bradalia.audarwatch1.mvp.model.bean.parser.ResultInfo
import com.king.kotlinmvp.net.RetrofitManager
import com.king.kotlinmvp.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class BindDeviceModel {

    /**
     * Adds a fixed "1" as the fifth argument, which callers cannot change.
     */
    fun binddevice(token: String,imei: String, type: String,phonetoken: String): Observable<ResultInfo> {
        return RetrofitManager.service
            .binddevice(token,imei,type,phonetoken,"1")
            .compose(SchedulerUtils.ioToMain())
    }
    /**
     * Takes imei before token but hands them to the service as token, imei, so swapping them here
     * would put each value in the other's slot.
     */
    fun unbinddevice( imei: String,token: String,type: String): Observable<ResultInfo> {
        return RetrofitManager.service
            .unbinddevice(token,imei,type)
            .compose(SchedulerUtils.ioToMain())
    }
}
