/*
 * Declares the view and presenter pair for listing, adding and deleting a watch's alarms. Each
 * request has its own success callback and payload bean, while all three report failures through
 * one showError. A view therefore has to handle ClockBean, AddClockBean and DelClockBean
 * separately.
 */
package com.bradalia.audarwatch1.mvp.contract

import com.bradalia.audarwatch1.mvp.model.bean.AddClockBean
import com.bradalia.audarwatch1.mvp.model.bean.ClockBean
import com.bradalia.audarwatch1.mvp.model.bean.DelClockBean
import com.king.kotlinmvp.base.IBaseView
import com.king.kotlinmvp.base.IPresenter

interface ClockCotract{
    /**
     * showError carries no request identifier, so the view cannot tell from its arguments which of
     * the three calls failed.
     */
    interface ClockDataView : IBaseView{
        //显示闹钟数据
        fun showClock(resultinfo:ClockBean)
        //添加闹钟
        fun showAddClock(resultinfo:AddClockBean)
        //删除闹钟
        fun showDelClock(resultinfo:DelClockBean)
        //显示错误
        fun showError(errorMsg: String,errorCode:Int)
    }

    /**
     * delClock names the alarm by id alone, without an imei; addClock passes clock_id,
     * medicineClock and status as Strings.
     */
    interface ClockPresenter : IPresenter<ClockDataView>{
        //获取闹钟数据
        fun getClock(imei:String,token: String)
        //添加闹钟
        fun addClock(token:String,imei: String,clock_id:String,medicineClock:String,status:String)
        //删除闹钟
        fun delClock(token:String,id: String)
    }
}
