/*
 * Builds RxJava Observables for step, calorie and distance data of one device over a starttime to
 * endtime range. Each method calls the matching method on RetrofitManager.service and composes the
 * result with SchedulerUtils.ioToMain(), so every caller gets the same scheduling. The class keeps
 * no state, so the three methods can be called in any order or together.
 */
package com.bradalia.audarwatch1.mvp.model

import com.bradalia.audarwatch1.mvp.model.bean.CalBean
import com.bradalia.audarwatch1.mvp.model.bean.DIstanceBean
import com.bradalia.audarwatch1.mvp.model.bean.StepBean
import com.king.kotlinmvp.net.RetrofitManager
import com.king.kotlinmvp.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class StepCalDisModel {

    /**
     * This takes imei before token but passes token first to the service, and getCal and
     * getDistance do the same, so callers must keep this parameter order.
     */
    fun getStep(imei:String,token:String, starttime: String, endtime: String): Observable<StepBean> {
        return RetrofitManager
                .service
                .getStep(token, imei,starttime, endtime)
                .compose(SchedulerUtils.ioToMain())
    }

    fun getCal(imei:String,token:String, starttime: String, endtime: String): Observable<CalBean> {
        return RetrofitManager
                .service
                .getCalorie(token,imei,starttime, endtime)
                .compose(SchedulerUtils.ioToMain())
    }
    fun getDistance(imei:String,token:String, starttime: String, endtime: String): Observable<DIstanceBean> {
        return RetrofitManager
                .service
                .getDistance(token, imei,starttime, endtime)
                .compose(SchedulerUtils.ioToMain())
    }
}
