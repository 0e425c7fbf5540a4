/*
 * Requests track data for a device and time range from TractModle. A success goes to the view's
 * showtract, and a failure goes to showError with ExceptionHandle's message and code. The
 * subscription is kept through addSubscription.
 */
package com.bradalia.audarwatch1.mvp.presenter

import com.bradalia.audarwatch1.base.BasePresenter
import com.bradalia.audarwatch1.mvp.contract.TractCotract
import com.bradalia.audarwatch1.mvp.model.TractModle
import com.king.kotlinmvp.net.exception.ExceptionHandle

class TractPresenter :BasePresenter<TractCotract.TractView>(),TractCotract.TractPresenter{
    private  val  tractModel:TractModle by lazy{ TractModle() }
    override fun gettract(token: String, imei: String, start_time: String, end_time: String) {
        checkViewAttached()
        // Token is passed before imei here, the reverse of the argument order used by the step,
        // calorie and distance model calls.
        tractModel.gettract(token, imei,start_time,end_time)
                .subscribe({
                    mRootView?.showtract(it)
                }, {
                    mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                }).run {
                    addSubscription(this)

                }
    }
}
