/*
 * Fetches blood pressure readings for one device IMEI over a start and end time window and passes
 * them to the view.
 */
package com.bradalia.audarwatch1.mvp.presenter

import com.bradalia.audarwatch1.base.BasePresenter
import com.bradalia.audarwatch1.mvp.contract.BloodPressCotract
import com.bradalia.audarwatch1.mvp.model.BloodPressModel
import com.king.kotlinmvp.net.exception.ExceptionHandle

class BloodPressPresenter : BasePresenter<BloodPressCotract.BloodPressView>(), BloodPressCotract.BloodPressRatePresenter {
    private val  bpModel: BloodPressModel by lazy { BloodPressModel() }
    override fun getbloodpress(imei: String, token: String, starttime: String, endtime: String) {
        checkViewAttached()
        // The four strings reach the model unchanged. On failure the throwable goes through
        // ExceptionHandle.handleException first, and only then is ExceptionHandle.errorCode read,
        // following Kotlin's left-to-right argument order.
        addSubscription(bpModel.getbloodpress(imei, token, starttime, endtime)
                        .subscribe(
                                {mRootView?.showbloodpress(it)},
                                        {mRootView?.showError(ExceptionHandle.handleException(it),ExceptionHandle.errorCode)}
                        ))
    }

}
