/*
 * Retrieves SOS data for one device as an SOSResultBean, calling getSoSData with imei, then token,
 * and composing SchedulerUtils.ioToMain.
 */
package com.bradalia.audarwatch1.mvp.model

import com.bradalia.audarwatch1.mvp.model.bean.parser.SOSResultBean
import com.king.kotlinmvp.net.RetrofitManager
import com.king.kotlinmvp.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class SoSModel {

    fun getSoSData(imei: String, token: String): Observable<SOSResultBean> {
        return RetrofitManager.service
            .getSoSData(imei,token)
            .compose(SchedulerUtils.ioToMain())
    }
}
