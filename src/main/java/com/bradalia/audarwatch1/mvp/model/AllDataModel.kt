/*
 * Fetches the combined data for one device as a ResultBean, calling getAllData on the
 * RetrofitManager service and applying the SchedulerUtils.ioToMain transformer.
 */
package com.bradalia.audarwatch1.mvp.model

import com.bradalia.audarwatch1.mvp.model.bean.parser.ResultBean
import com.king.kotlinmvp.net.RetrofitManager
import com.king.kotlinmvp.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class AllDataModel {

    fun getAllData(imei: String,token:String): Observable<ResultBean> {
        return RetrofitManager.service
            .getAllData(imei,token)
            .compose(SchedulerUtils.ioToMain())
    }
}
