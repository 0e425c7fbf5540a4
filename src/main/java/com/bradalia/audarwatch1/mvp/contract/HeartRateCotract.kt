/*
 * Declares the view and presenter pair that fetches heart rate data for a watch between two times.
 * The data is delivered as a HeartRateBean through showheartrate.
 */
package com.bradalia.audarwatch1.mvp.contract

import com.bradalia.audarwatch1.mvp.model.bean.HeartRateBean
import com.king.kotlinmvp.base.IBaseView
import com.king.kotlinmvp.base.IPresenter

interface HeartRateCotract{

    interface HeartRateView : IBaseView{
        //显示数据
        fun showheartrate(heartratebean:HeartRateBean)
        //显示错误
        fun showError(errorMsg: String,errorCode:Int)
    }

    /**
     * Uses the same imei, token, start and end order as the blood pressure and sleep getters.
     */
    interface HeartRatePresenter : IPresenter<HeartRateView>{
        //获取数据
        fun getHeartRate(imei:String,token:String,starttime:String,endtime:String)
    }

}
