/*
 * Sends a state change for one SOS entry, picked by its numeric id, and returns the
 * ChangeSosStatue reply through SchedulerUtils.ioToMain.
 */
package com.bradalia.audarwatch1.mvp.model

import com.bradalia.audarwatch1.mvp.model.bean.parser.ChangeSosStatue
import com.king.kotlinmvp.net.RetrofitManager
import com.king.kotlinmvp.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class ChangeSosModel {

    /**
     * The id, token and type go to changesosstate in the order received.
     */
    fun ChangeSosData(id: Int,token:String,type:String): Observable<ChangeSosStatue> {
        return RetrofitManager.service
            .changesosstate(id,token,type)
            .compose(SchedulerUtils.ioToMain())
    }
}
