/*
 * Wraps the service's getbattery call so callers get a BatteryBean Observable already passed
 * through SchedulerUtils.ioToMain.
 */
package com.bradalia.audarwatch1.mvp.model

import com.bradalia.audarwatch1.mvp.model.bean.BatteryBean
import com.king.kotlinmvp.net.RetrofitManager
import com.king.kotlinmvp.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class BatteryModel {

    /**
     * Token comes first here, unlike models that take imei first, and both are forwarded in the
     * order received.
     */
    fun getbatterynum(token: String,imei: String): Observable<BatteryBean> {
        return RetrofitManager.service
            .getbattery(token,imei)
            .compose(SchedulerUtils.ioToMain())
    }
}
