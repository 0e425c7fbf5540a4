/*
 * Declares the view and presenter pair that fetches a watch's location as a LocationResultBean.
 * Failures are reported as a message with a code.
 */
package com.bradalia.audarwatch1.mvp.contract

import com.bradalia.audarwatch1.mvp.model.bean.parser.LocationResultBean
import com.king.kotlinmvp.base.IBaseView
import com.king.kotlinmvp.base.IPresenter

interface LocationCotract{
    interface LocationView : IBaseView{
        //显示数据
        fun showLocationData(resultinfo:LocationResultBean)
        //显示错误
        fun showError(errorMsg: String,errorCode:Int)
    }

    /**
     * type is a free-form String, and the contract does not limit the values it may take.
     */
    interface LocationPresenter : IPresenter<LocationView>{
        //获取数据
        fun getLocationData(imei:String,token: String,type:String)
    }
}
