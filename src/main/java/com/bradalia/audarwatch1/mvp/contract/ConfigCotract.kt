/*
 * Declares the view and presenter pair that reads a watch's configuration as a ConfigInfo. It is
 * delivered through showConfigData, or through showError with a message and code.
 */
package com.bradalia.audarwatch1.mvp.contract

import com.bradalia.audarwatch1.mvp.model.bean.ConfigInfo
import com.king.kotlinmvp.base.IBaseView
import com.king.kotlinmvp.base.IPresenter

interface ConfigCotract {
    interface Interface_GetConfigView : IBaseView{
        //显示数据
        fun showConfigData(configinfo:ConfigInfo)
        //显示错误
        fun showError(errorMsg: String,errorCode:Int)
    }

    /**
     * Token precedes imei here, the same order as BatteryPreseter.getBatterynum.
     */
    interface Interface_GetConfigPresenter : IPresenter<Interface_GetConfigView>{
        //获取数据
        fun GetUserConfig(token:String,imei:String)
    }
}
