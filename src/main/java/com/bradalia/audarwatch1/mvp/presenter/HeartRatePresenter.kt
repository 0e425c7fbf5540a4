/*
 * Fetches heart-rate readings for one device between a start and an end time, and passes them, or
 * a converted error, to the attached view.
 */
package com.bradalia.audarwatch1.mvp.presenter

import com.bradalia.audarwatch1.base.BasePresenter
import com.bradalia.audarwatch1.mvp.contract.HeartRateCotract
import com.bradalia.audarwatch1.mvp.model.HeartRateModel
import com.king.kotlinmvp.net.exception.ExceptionHandle

class HeartRatePresenter:BasePresenter<HeartRateCotract.HeartRateView>(), HeartRateCotract.HeartRatePresenter {
    private val heartrateModel by lazy { HeartRateModel() }
    /**
     * The time bounds are passed through unchanged, with no parsing or range check here.
     */
    override fun getHeartRate(imei: String,token:String,starttime:String,endtime:String) {
            checkViewAttached()
        addSubscription(heartrateModel.getHeartRate(imei,token,starttime,endtime)
            .subscribe({mRootView?.showheartrate(it)}, {
                    mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)})
        )
    }
}
