/*
 * Sends an SOS change request, given by a numeric id plus token and type, through ChangeSosModel
 * and reports the reply to the view.
 */
package com.bradalia.audarwatch1.mvp.presenter

import com.bradalia.audarwatch1.base.BasePresenter
import com.bradalia.audarwatch1.mvp.contract.ChangeSosCotract
import com.bradalia.audarwatch1.mvp.model.ChangeSosModel
import com.king.kotlinmvp.net.exception.ExceptionHandle

class ChangeSosPresenter : BasePresenter<ChangeSosCotract.ChangeSoSView>(),ChangeSosCotract.ChangeSOSPresenter{

    private val  changeSoSDataModel :ChangeSosModel by lazy { ChangeSosModel() }
    override fun ChangeSOsData(id: Int, token: String, type: String) {
        checkViewAttached()
        // The view is reached with a safe call, so if mRootView is null when the reply arrives,
        // the result or error is dropped.
        addSubscription(changeSoSDataModel.ChangeSosData(id, token, type)
                .subscribe(
                        {mRootView?.showChangeSOsData(it)},
                        {mRootView?.showError(ExceptionHandle.handleException(it),ExceptionHandle.errorCode)}
                ))
    }

}
