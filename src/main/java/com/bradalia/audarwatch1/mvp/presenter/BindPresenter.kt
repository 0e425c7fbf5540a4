/*
 * Binds a device to a user, or unbinds it, by passing the request fields to a BindDeviceModel and
 * sending each reply or failure to the attached view. Each call first checks that a view is
 * attached, then hands the running subscription to addSubscription.
 */
package com.bradalia.audarwatch1.mvp.presenter

import com.bradalia.audarwatch1.base.BasePresenter
import com.bradalia.audarwatch1.mvp.contract.BindDeviceCotract
import com.bradalia.audarwatch1.mvp.model.BindDeviceModel
import com.king.kotlinmvp.net.exception.ExceptionHandle

class BindPresenter : BasePresenter<BindDeviceCotract.BindView>(),BindDeviceCotract.BindPresenter{

    /**
     * Built on first use and reused for every later bind or unbind call.
     */
    private    val  bindModel :BindDeviceModel by lazy { BindDeviceModel()}
    /**
     * 绑定用户和设备数据
     */
    override fun binddevice(token: String, imei: String, type: String, phonetoken: String) {
        checkViewAttached()
        addSubscription(bindModel.binddevice(token,imei,type,phonetoken)
                .subscribe(
                        {mRootView?.showbinddata(it)},
                        {mRootView?.showError(ExceptionHandle.handleException(it),ExceptionHandle.errorCode)}
                ))
    }

    /**
     * 解绑用户和设备
     */
    override fun unbinddevice(imei: String, token: String, type: String) {
        checkViewAttached()
        // Arguments go in imei, token, type order, unlike the bind call, which starts with token.
        addSubscription(bindModel.unbinddevice(imei,token,type)
                .subscribe(
                        {mRootView?.showunbinddata(it)},
                        {mRootView?.showError(ExceptionHandle.handleException(it),ExceptionHandle.errorCode)}
                ))
    }

}
