/*
 * Fetches the battery level for one device through BatteryModel. It reports the result or the
 * error through the view's battery-specific methods and passes the subscription to
 * addSubscription.
 */
package com.bradalia.audarwatch1.mvp.presenter

import com.bradalia.audarwatch1.base.BasePresenter
import com.bradalia.audarwatch1.mvp.contract.BatteryCotract
import com.bradalia.audarwatch1.mvp.model.BatteryModel
import com.king.kotlinmvp.net.exception.ExceptionHandle

class BatteryPresenter : BasePresenter<BatteryCotract.BatteryView>()
    ,BatteryCotract.BatteryPreseter{



     private val mbatteryModel by lazy { BatteryModel() }
    override fun getBatterynum(token: String, imei: String) {
        checkViewAttached()
        // The token comes first and the imei second here, which is the reverse of
        // AllDataPresenter.getData.
        val disposable = mbatteryModel.getbatterynum(token, imei).subscribe({
            bean -> mRootView?.batteryshowview(bean)
        },{
            // Failures go to batteryshowerror, not the shared showError. errorCode is read after
            // handleException has run.
            throwable ->    mRootView?.batteryshowerror(ExceptionHandle.handleException(throwable),ExceptionHandle.errorCode)
        })
        addSubscription(disposable)
    }
}
