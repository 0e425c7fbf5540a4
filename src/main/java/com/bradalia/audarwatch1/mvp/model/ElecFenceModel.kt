/*
 * Writes and reads an electronic fence for a device. setelectronicfence sends longitude, latitude,
 * range and state, and getelectronicfence returns the stored fence as an ElecFenceBean.
 */
package com.bradalia.audarwatch1.mvp.model

import com.bradalia.audarwatch1.mvp.model.bean.ElecFenceBean
import com.bradalia.audarwatch1.mvp.model.bean.parser.ResultInfo
import com.king.kotlinmvp.net.RetrofitManager
import com.king.kotlinmvp.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class ElecFenceModel {

    /**
     * Coordinates and range travel as strings, so callers must format numbers before calling. The
     * reply is a plain ResultInfo.
     */
    fun setelectronicfence(token:String,imei:String,longitude:String,latitude:String,range:String,state:String): Observable<ResultInfo> {
        return RetrofitManager.service
            .setelectronicfence(token,imei,longitude,latitude,range,state)
            .compose(SchedulerUtils.ioToMain())
    }
    fun getelectronicfence(token: String, imei: String): Observable<ElecFenceBean> {
        return RetrofitManager.service
            .getelectronicfence(token,imei)
            .compose(SchedulerUtils.ioToMain())
    }
}
