/*
 * Requests SOS data for one device through AuriSoSModel. It forwards the result to aurishowSoSData
 * or an error to showError, then passes the subscription to addSubscription in the base presenter.
 */
package com.bradalia.audarwatch1.mvp.presenter

import com.bradalia.audarwatch1.base.BasePresenter
import com.bradalia.audarwatch1.mvp.contract.AuriSosCotract
import com.bradalia.audarwatch1.mvp.model.AuriSoSModel
import com.king.kotlinmvp.net.exception.ExceptionHandle

class AuriSOSPresenter : BasePresenter<AuriSosCotract.AuriSoSView>(),
        AuriSosCotract.AuriSOSPresenter{


    private val auriSoSDataModel by lazy { AuriSoSModel() }

    override fun suriSoSData(imei: String) {
        checkViewAttached()
        // This request needs only the imei, with no token, unlike the other presenters.
        val disposable = auriSoSDataModel.auriSoSData(imei).subscribe({
            bean -> mRootView?.aurishowSoSData(bean)
        },{
            // errorCode is read after handleException runs, because arguments are evaluated in
            // order.
            throwable ->mRootView?.showError(ExceptionHandle.handleException(throwable),ExceptionHandle.errorCode)
        })
        addSubscription(disposable)
    }


}
