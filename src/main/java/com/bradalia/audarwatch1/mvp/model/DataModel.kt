/*
 * Fetches a list of DataResultBean items with no arguments, passed through SchedulerUtils.ioToMain
 * so callers receive a List rather than single items.
 */
package com.bradalia.audarwatch1.mvp.model

import com.bradalia.audarwatch1.mvp.model.bean.DataResultBean
import com.king.kotlinmvp.net.RetrofitManager
import com.king.kotlinmvp.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class DataModel {

    fun getDataList(): Observable<List<DataResultBean>> {
        return RetrofitManager.service
            .getDataList()
            .compose(SchedulerUtils.ioToMain())
    }
}
