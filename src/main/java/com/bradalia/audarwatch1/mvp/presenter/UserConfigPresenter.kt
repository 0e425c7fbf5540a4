/*
 * Sends user settings for one device to UserConfigModel and reports the outcome to the view. All
 * three setters share one shape. checkViewAttached runs first, then a model call with token, imei
 * and the setting values. A success goes to showUserConfigData, and a failure goes to showError
 * with ExceptionHandle's message and code. The resulting Disposable is passed to addSubscription.
 * Every success, whichever setting was sent, is routed to the same showUserConfigData callback.
 */
package com.bradalia.audarwatch1.mvp.presenter

import com.bradalia.audarwatch1.base.BasePresenter
import com.bradalia.audarwatch1.mvp.contract.UserConfigCotract
import com.bradalia.audarwatch1.mvp.model.UserConfigModel
import com.king.kotlinmvp.net.exception.ExceptionHandle

class UserConfigPresenter :BasePresenter<UserConfigCotract.Interface_UserConfigView>(), UserConfigCotract.Interface_UserConfigPresenter {
    /**
     * Built lazily on first use and shared by all three setters.
     */
    private  val  userConfigModel: UserConfigModel by lazy{ UserConfigModel() }


    override fun SetUserConfig(token: String, imei: String, hike_load_time: String, hike_load_number: String) {
        checkViewAttached()
        userConfigModel.SetUserConfigData(token, imei,hike_load_time,hike_load_number )
                .subscribe({
                    mRootView?.showUserConfigData(it)
                }, {
                    mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                }).run {
                    addSubscription(this)

                }
    }

    override fun SetUserbpConfig(token: String, imei: String, diastolic: String, systolic: String) {
        checkViewAttached()
        userConfigModel.SetUserbpConfigData(token, imei,diastolic,systolic )
                .subscribe({
                    mRootView?.showUserConfigData(it)
                }, {
                    mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                }).run {
                    addSubscription(this)

                }
    }

    /**
     * This SetUserConfig overload differs from the four-argument one only by taking a single
     * targetstep value. It calls the three-argument SetUserConfigData overload.
     */
    override fun SetUserConfig(token: String, imei: String, targetstep: String) {
        checkViewAttached()
        userConfigModel.SetUserConfigData(token, imei,targetstep )
                .subscribe({
                    mRootView?.showUserConfigData(it)
                }, {
                    mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                }).run {
                    addSubscription(this)

                }
    }


}
