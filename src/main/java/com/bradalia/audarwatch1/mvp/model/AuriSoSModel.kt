/*
 * Requests the aurifalldetection endpoint for one device by imei and returns its AuriSoBean result
 * through the SchedulerUtils.ioToMain transformer.
 */
package com.bradalia.audarwatch1.mvp.model

import com.bradalia.audarwatch1.mvp.model.bean.parser.AuriSoBean
import com.king.kotlinmvp.net.RetrofitManager
import com.king.kotlinmvp.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class AuriSoSModel {

    /**
     * Takes only the imei, with no token, unlike most sibling models.
     */
    fun auriSoSData(imei: String): Observable<AuriSoBean> {
        return RetrofitManager.service
            .aurifalldetection(imei)
            .compose(SchedulerUtils.ioToMain())
    }
}
