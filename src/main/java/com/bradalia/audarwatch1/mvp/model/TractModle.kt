/*
 * Wraps the service's gettract call for one imei and time range as an Observable<TractBean>
 * composed with SchedulerUtils.ioToMain(). Unlike StepCalDisModel, token comes before imei here.
 */
package com.bradalia.audarwatch1.mvp.model

import com.bradalia.audarwatch1.mvp.model.bean.TractBean
import com.king.kotlinmvp.net.RetrofitManager
import com.king.kotlinmvp.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class TractModle {
    fun gettract(token:String,imei:String, start_time: String, end_time: String): Observable<TractBean>{
        return RetrofitManager
                .service
                .gettract(token,imei,start_time, end_time)
                .compose(SchedulerUtils.ioToMain())
    }
}
