/*
 * Loads blood pressure records for one device between starttime and endtime, returning a
 * BloodPressBean Observable passed through SchedulerUtils.ioToMain.
 */
package com.bradalia.audarwatch1.mvp.model

import com.bradalia.audarwatch1.mvp.model.bean.BloodPressBean
import com.king.kotlinmvp.net.RetrofitManager
import com.king.kotlinmvp.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class BloodPressModel
{
    // Parameters arrive as imei, token but are forwarded as token, imei.
    fun getbloodpress(imei: String,token: String,starttime:String,endtime:String): Observable<BloodPressBean> {
        return RetrofitManager.service
            .getBloodPress(token,imei,starttime,endtime)
            .compose(SchedulerUtils.ioToMain())
    }
}
