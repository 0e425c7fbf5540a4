/*
 * Requests a user's configuration for one device and hands the result, or a converted error, to
 * the attached view.
 */
package com.bradalia.audarwatch1.mvp.presenter

import com.bradalia.audarwatch1.base.BasePresenter
import com.bradalia.audarwatch1.mvp.contract.ConfigCotract
import com.bradalia.audarwatch1.mvp.model.GetConfigModel
import com.king.kotlinmvp.net.exception.ExceptionHandle

class GetConfigPresenter:BasePresenter<ConfigCotract.Interface_GetConfigView>(),ConfigCotract.Interface_GetConfigPresenter {

    private val getconfigmodel by lazy { GetConfigModel() }


    override fun GetUserConfig(token: String, imei: String) {
        checkViewAttached()
        addSubscription(getconfigmodel.getuserconfigdata(token,imei)
            .subscribe({ mRootView?.showConfigData(it) }, {
                mRootView?.showError(
                    ExceptionHandle.handleException(it),
                    ExceptionHandle.errorCode
                )
            })
        )
    }


}
