/*
 * Declares the view and presenter pair that loads one ResultBean for a watch, given its imei and
 * token. Success goes to showData and failure to showError, as a message with a code.
 */
package com.bradalia.audarwatch1.mvp.contract

import com.bradalia.audarwatch1.mvp.model.bean.parser.ResultBean
import com.king.kotlinmvp.base.IBaseView
import com.king.kotlinmvp.base.IPresenter

interface AllDataCotract{
    interface AllDataView : IBaseView{
        //显示数据
        fun showData(resultinfo:ResultBean)
        //显示错误
        fun showError(errorMsg: String,errorCode:Int)
    }

    /**
     * Typed on AllDataView, so an implementation is paired with that view; imei comes before token
     * here.
     */
    interface AllDataPresenter : IPresenter<AllDataView>{
        //获取数据
        fun getData(imei:String,token:String)
    }
}
