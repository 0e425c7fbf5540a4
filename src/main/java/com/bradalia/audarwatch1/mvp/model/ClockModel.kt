/*
 * Reads, adds and deletes clock entries for a device through three service calls. Each call wraps
 * its Observable with SchedulerUtils.ioToMain, and no state is kept between calls.
 */
package com.bradalia.audarwatch1.mvp.model

import com.bradalia.audarwatch1.mvp.model.bean.AddClockBean
import com.bradalia.audarwatch1.mvp.model.bean.ClockBean
import com.bradalia.audarwatch1.mvp.model.bean.DelClockBean
import com.king.kotlinmvp.net.RetrofitManager
import com.king.kotlinmvp.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class ClockModel {

    /**
     * Takes imei first but sends token first to getClockDetial.
     */
    fun getClock(imei: String,token: String):Observable<ClockBean>
    {
        return RetrofitManager.service
            .getClockDetial(token,imei)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * The clock_id, medicineClock and status values pass through unchanged as strings.
     */
    fun addClock(token: String, imei: String, clock_id: String, medicineClock: String, status: String):Observable<AddClockBean>
    {
        return RetrofitManager.service
            .addClock(token,imei,clock_id,medicineClock,status)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Deletion needs only the token and the entry's id, not the imei.
     */
    fun delClock(token: String, id: String):Observable<DelClockBean>
    {
        return RetrofitManager.service
            .delClock(token,id)
            .compose(SchedulerUtils.ioToMain())
    }
}
