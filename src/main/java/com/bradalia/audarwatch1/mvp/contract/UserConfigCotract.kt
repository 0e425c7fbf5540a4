/*
 * Declares the view and presenter pair that writes user settings for a watch: a step target,
 * hike_load values and blood pressure limits. Every write answers with a ResultInfo through
 * showUserConfigData, or fails into showError.
 */
package com.bradalia.audarwatch1.mvp.contract

import com.bradalia.audarwatch1.mvp.model.bean.parser.ResultInfo
import com.king.kotlinmvp.base.IBaseView
import com.king.kotlinmvp.base.IPresenter

interface UserConfigCotract {
    interface Interface_UserConfigView : IBaseView{
        //显示数据
        fun showUserConfigData(resultinfo:ResultInfo)
        //显示错误
        fun showError(errorMsg: String,errorCode:Int)
    }

    /**
     * The two SetUserConfig overloads differ only in argument count: three Strings set targetstep
     * and four set the hike_load time and number, so an extra argument silently picks the other
     * overload. SetUserbpConfig takes diastolic before systolic.
     */
    interface Interface_UserConfigPresenter : IPresenter<Interface_UserConfigView>{
        //设置目标步数
        fun SetUserConfig(token:String,imei: String,targetstep:String)
        //设置hike_load时间和次数
        fun SetUserConfig(token:String,imei: String,hike_load_time:String,hike_load_number:String)
        //设置血压
        fun SetUserbpConfig(token:String,imei: String,diastolic:String,systolic:String)
    }
}
