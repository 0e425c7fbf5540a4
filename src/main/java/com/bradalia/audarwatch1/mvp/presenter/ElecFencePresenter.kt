/*
 * Sends electronic fence settings for a device and fetches the stored fence. Each call subscribes
 * to a model stream and registers the subscription with the base presenter. It then forwards
 * success to the view, or turns the throwable into a message and code via ExceptionHandle.
 */
package com.bradalia.audarwatch1.mvp.presenter

import com.bradalia.audarwatch1.base.BasePresenter
import com.bradalia.audarwatch1.mvp.contract.ElecFenceCotract
import com.bradalia.audarwatch1.mvp.model.ElecFenceModel
import com.king.kotlinmvp.net.exception.ExceptionHandle

class ElecFencePresenter : BasePresenter<ElecFenceCotract.ElecFenceView>(), ElecFenceCotract.ElecFencePresenter {

    /**
     * Created on first use, then shared by both requests.
     */
    private val elecModel by lazy { ElecFenceModel() }


    override fun setfence(
        token: String, imei: String, longitude: String, latitude: String
        , range: String, state: String
    ) {
        checkViewAttached()
        addSubscription(elecModel.setelectronicfence(token, imei, longitude, latitude, range, state)
            .subscribe({ mRootView?.setfencesucc(it)}, {
                mRootView?.showError(
                    ExceptionHandle.handleException(it),
                    ExceptionHandle.errorCode
                )
            })
        )
    }

    override fun getfence(imei: String, token: String) {
        checkViewAttached()
        // Arguments go to the model as token, then imei, the reverse of this method's own
        // parameter order.
        addSubscription(elecModel.getelectronicfence(token, imei)
            .subscribe({ mRootView?.showbfence(it)}, {
                mRootView?.showError(
                    ExceptionHandle.handleException(it),
                    ExceptionHandle.errorCode
                )
            })
        )
    }


}
