/*
 * Fetches sleep records for a device between starttime and endtime as a SleepBean, wrapping the
 * service call with SchedulerUtils.ioToMain.
 */
package com.bradalia.audarwatch1.mvp.model

import com.bradalia.audarwatch1.mvp.model.bean.SleepBean
import com.king.kotlinmvp.net.RetrofitManager
import com.king.kotlinmvp.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class SleepModel {
    /**
     * Forwards token before imei, the reverse of the parameter order.
     */
    fun getsleep(imei: String,token: String,starttime:String,endtime:String): Observable<SleepBean> {
        return RetrofitManager.service
            .getSleep(token,imei,starttime,endtime)
            .compose(SchedulerUtils.ioToMain())
    }
}
