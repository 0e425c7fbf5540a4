/*
 * Declares the view and presenter pair that fetches sleep data for a watch over a time window. The
 * data is delivered as a SleepBean through showsleep.
 */
package com.bradalia.audarwatch1.mvp.contract

import com.bradalia.audarwatch1.mvp.model.bean.SleepBean
import com.king.kotlinmvp.base.IBaseView
import com.king.kotlinmvp.base.IPresenter

interface SleepCotract{

    interface SleepView : IBaseView{
        //显示数据
        fun showsleep(sleepbean:SleepBean)
        //显示错误
        fun showError(errorMsg: String,errorCode:Int)
    }

    /**
     * The argument order matches getHeartRate and getbloodpress, with imei and token first.
     */
    interface SleepPresenter : IPresenter<SleepView>{
        //获取数据
        fun getsleep(imei:String,token:String,starttime:String,endtime:String)
    }

}
