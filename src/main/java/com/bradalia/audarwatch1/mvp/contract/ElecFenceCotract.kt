/*
 * Declares the view and presenter pair for an electronic fence: reading its current settings as an
 * ElecFenceBean, and writing new ones. A successful write is confirmed with a ResultInfo, and both
 * operations share one showError.
 */
package com.bradalia.audarwatch1.mvp.contract

import com.bradalia.audarwatch1.mvp.model.bean.ElecFenceBean
import com.bradalia.audarwatch1.mvp.model.bean.parser.ResultInfo
import com.king.kotlinmvp.base.IBaseView
import com.king.kotlinmvp.base.IPresenter

interface ElecFenceCotract {
    interface ElecFenceView : IBaseView{
        //显示数据
        fun showbfence(info:ElecFenceBean)
        //设置成功
        fun setfencesucc(info:ResultInfo)
        //显示错误
        fun showError(errorMsg: String,errorCode:Int)
    }

    /**
     * Every setfence argument is a String, including longitude, latitude and range, so this
     * contract checks neither numbers nor bounds.
     */
    interface ElecFencePresenter : IPresenter<ElecFenceView>{
        //获取数据
        fun getfence(imei:String,token:String)
        //设置电子围栏
        fun setfence(token:String,imei: String,longitude:String,latitude:String,range:String,state:String)
    }
}
