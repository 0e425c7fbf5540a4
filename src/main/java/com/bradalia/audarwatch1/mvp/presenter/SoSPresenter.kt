/*
 * Requests SOS data for a device with its token from a lazily built SoSModel and passes the result
 * bean, or the error run through ExceptionHandle, to the attached view.
 */
package com.bradalia.audarwatch1.mvp.presenter

import com.bradalia.audarwatch1.base.BasePresenter
import com.bradalia.audarwatch1.mvp.contract.SoSCotract
import com.bradalia.audarwatch1.mvp.model.SoSModel
import com.bradalia.audarwatch1.mvp.model.bean.parser.SOSResultBean
import com.king.kotlinmvp.net.exception.ExceptionHandle

class SoSPresenter:BasePresenter<SoSCotract.SoSView>(),SoSCotract.SOSPresenter{


    private val SoSDataModel by lazy { SoSModel() }

    override fun getSoSData( imei: String, token: String) {
        checkViewAttached()
        addSubscription(SoSDataModel.getSoSData(imei,token).subscribe(
                {bean-> mRootView?.showSoSData(bean)},
                {error->mRootView?.showError(ExceptionHandle.handleException(error),ExceptionHandle.errorCode)}

        ))

    }

}
