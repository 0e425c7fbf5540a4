/*
 * Fetches heart rate data for a device over a window from starttime to endtime, returned as a
 * HeartRateBean through SchedulerUtils.ioToMain.
 */
package com.bradalia.audarwatch1.mvp.model

import com.bradalia.audarwatch1.mvp.model.bean.HeartRateBean
import com.king.kotlinmvp.net.RetrofitManager
import com.king.kotlinmvp.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class HeartRateModel {
    /**
     * Callers pass imei, then token, but the service receives token, then imei.
     */
    fun getHeartRate(imei: String,token: String,starttime:String,endtime:String): Observable<HeartRateBean> {
        return RetrofitManager.service
            .getHeartRate(token,imei,starttime,endtime)
            .compose(SchedulerUtils.ioToMain())
    }
}
