/*
 * Declares the view and presenter pair that fetches blood pressure readings for a watch over a
 * time window. The readings are delivered as one BloodPressBean through showbloodpress.
 */
package com.bradalia.audarwatch1.mvp.contract

import com.bradalia.audarwatch1.mvp.model.bean.BloodPressBean
import com.king.kotlinmvp.base.IBaseView
import com.king.kotlinmvp.base.IPresenter

interface BloodPressCotract{

    interface BloodPressView : IBaseView{
        //显示数据
        fun showbloodpress(bpbean:BloodPressBean)
        //显示错误
        fun showError(errorMsg: String,errorCode:Int)
    }

    /**
     * starttime and endtime are untyped Strings, so this contract puts no format or order check on
     * them.
     */
    interface BloodPressRatePresenter : IPresenter<BloodPressView>{
        //获取数据
        fun getbloodpress(imei:String,token:String,starttime:String,endtime:String)
    }

}
