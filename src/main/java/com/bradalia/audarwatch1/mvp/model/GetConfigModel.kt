/*
 * Loads the user configuration for one device as a ConfigInfo, calling getUserConfig with token
 * and imei and composing SchedulerUtils.ioToMain.
 */
package com.bradalia.audarwatch1.mvp.model

import com.bradalia.audarwatch1.mvp.model.bean.ConfigInfo
import com.king.kotlinmvp.net.RetrofitManager
import com.king.kotlinmvp.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class GetConfigModel {

    fun getuserconfigdata(token: String, imei: String): Observable<ConfigInfo> {
        return RetrofitManager.service
            .getUserConfig(token,imei)
            .compose(SchedulerUtils.ioToMain())
    }
}
