/*
 * Declares a general view and presenter pair whose request answers with a ResultInfo through
 * showResult. Failures go to showError.
 */
package com.bradalia.audarwatch1.mvp.contract

import com.bradalia.audarwatch1.mvp.model.bean.parser.ResultInfo
import com.king.kotlinmvp.base.IBaseView
import com.king.kotlinmvp.base.IPresenter

interface ResultCotract {
    interface ResultView : IBaseView {
        //显示结果
        fun showResult(resultinfo:ResultInfo)
        //显示错误
        fun showError(errorMsg: String,errorCode:Int)
    }

    /**
     * One method serves several request kinds, chosen by the Int type; phone, password and code
     * are passed together whatever the type.
     */
    interface RSPresenter : IPresenter<ResultView>{
        //请求数据
        fun requestdata(type:Int,phone:String,password:String,code:String)
    }
}
