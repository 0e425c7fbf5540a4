/*
 * Declares the view and presenter pair that loads a list of DataResultBean items and hands the
 * whole list to showData. Failures go to showError.
 */
package com.bradalia.audarwatch1.mvp.contract

import com.bradalia.audarwatch1.mvp.model.bean.DataResultBean
import com.king.kotlinmvp.base.IBaseView
import com.king.kotlinmvp.base.IPresenter

interface DataCotract {

    interface View : IBaseView {
        //显示列表数据
        fun showData(list: MutableList<DataResultBean>)
        //显示错误
        fun showError(errorMsg: String,errorCode:Int)
    }

    /**
     * getDataList takes no arguments, so nothing here narrows the request to a device or user.
     */
    interface Presenter : IPresenter<DataCotract.View> {
        //获取列表数据
        fun getDataList()
    }
}
