/*
 * Declares the view and presenter pair that fetches a watch's track over a time span as a
 * TractBean, delivered through showtract.
 */
package com.bradalia.audarwatch1.mvp.contract

import com.bradalia.audarwatch1.mvp.model.bean.TractBean
import com.king.kotlinmvp.base.IBaseView
import com.king.kotlinmvp.base.IPresenter

interface TractCotract {
    interface TractView : IBaseView{
        //显示数据
        fun showtract(info:TractBean)
        //显示错误
        fun showError(errorMsg: String,errorCode:Int)
    }

    /**
     * Token comes first here, and the bounds are named start_time and end_time, unlike the
     * imei-first getters such as getHeartRate.
     */
    interface TractPresenter : IPresenter<TractView>{
        //获取数据
        fun gettract(token:String,imei:String,start_time:String,end_time:String)
    }
}
