/*
 * Declares the view and presenter pair that fetches a watch's battery reading as a BatteryBean. It
 * reports through batteryshowview, or through batteryshowerror on failure.
 */
package com.bradalia.audarwatch1.mvp.contract

import com.bradalia.audarwatch1.mvp.model.bean.BatteryBean
import com.king.kotlinmvp.base.IBaseView
import com.king.kotlinmvp.base.IPresenter

interface BatteryCotract{

    interface BatteryView : IBaseView{
        //显示数据
        fun batteryshowview(resultinfo:BatteryBean)
        //显示错误
        fun batteryshowerror(errorMsg: String,errorCode:Int)
    }

    /**
     * Token comes before imei here, the reverse of AllDataPresenter.getData; both are Strings, so
     * a swapped call still compiles.
     */
    interface BatteryPreseter : IPresenter<BatteryView>{
        //获取数据
        fun getBatterynum(token: String,imei:String)
    }
}
