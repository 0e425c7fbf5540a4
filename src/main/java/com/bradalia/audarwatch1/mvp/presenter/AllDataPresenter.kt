/*
 * Loads the combined data for one device and token through AllDataModel. It hands either the
 * result or a translated error to the attached view, and passes the subscription to
 * addSubscription in the base presenter.
 */
package com.bradalia.audarwatch1.mvp.presenter

import com.bradalia.audarwatch1.base.BasePresenter
import com.bradalia.audarwatch1.mvp.contract.AllDataCotract
import com.bradalia.audarwatch1.mvp.model.AllDataModel
import com.king.kotlinmvp.net.exception.ExceptionHandle

class AllDataPresenter : BasePresenter<AllDataCotract.AllDataView>(),
        AllDataCotract.AllDataPresenter{

    /**
     * The model is built on the first getData call, not when the presenter is created.
     */
    private val allDataModel by lazy { AllDataModel() }

    override fun getData(imei: String,token: String) {
            checkViewAttached()
            // Both callbacks reach the view through mRootView?, so a null view is skipped instead
            // of throwing.
            var disposable = allDataModel.getAllData(imei,token).subscribe({
                bean -> mRootView?.showData(bean)
            },{
                // Arguments are evaluated left to right, so errorCode is read after
                // handleException has run on this throwable.
                throwable ->    mRootView?.showError(ExceptionHandle.handleException(throwable),ExceptionHandle.errorCode)
            })
            addSubscription(disposable)  //管理事件
        }
}
