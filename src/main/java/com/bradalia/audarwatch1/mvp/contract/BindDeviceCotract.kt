/*
 * Declares the view and presenter pair for binding a device to an account and unbinding it. Each
 * outcome comes back as a ResultInfo through its own callback, and both share a single error
 * callback.
 */
package com.bradalia.audarwatch1.mvp.contract

import com.bradalia.audarwatch1.mvp.model.bean.parser.ResultInfo
import com.king.kotlinmvp.base.IBaseView
import com.king.kotlinmvp.base.IPresenter

interface BindDeviceCotract{

    /**
     * Nothing in showError's signature says whether a bind or an unbind failed.
     */
    interface BindView : IBaseView{
        //显示绑定结果
        fun showbinddata(bindinfo:ResultInfo)
        //显示解绑结果
        fun showunbinddata(unbindinfo:ResultInfo)
        //显示错误
        fun showError(errorMsg: String,errorCode:Int)
    }

    /**
     * binddevice puts token first and adds phonetoken; unbinddevice puts imei first and has no
     * phonetoken, so the argument orders differ.
     */
    interface BindPresenter : IPresenter<BindView>{
        //绑定设备
        fun binddevice(token:String,imei: String,type:String,phonetoken:String)
        //解绑设备
        fun unbinddevice(imei:String,token: String,type:String)
    }
}
