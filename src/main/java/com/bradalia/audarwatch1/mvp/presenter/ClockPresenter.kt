/*
 * Lists, deletes and adds device clocks through one shared ClockModel. Each method follows the
 * same steps: check the view, start the model call, register the subscription, then send success
 * to its own show method and any failure to showError.
 */
package com.bradalia.audarwatch1.mvp.presenter

import com.bradalia.audarwatch1.base.BasePresenter
import com.bradalia.audarwatch1.mvp.contract.ClockCotract
import com.bradalia.audarwatch1.mvp.model.ClockModel
import com.king.kotlinmvp.net.exception.ExceptionHandle

class ClockPresenter : BasePresenter<ClockCotract.ClockDataView>(), ClockCotract.ClockPresenter {

    private val clockModel : ClockModel by lazy { ClockModel() }
    override fun getClock(imei: String, token: String) {
        checkViewAttached()
        addSubscription(clockModel.getClock(imei, token)
                .subscribe(
                        {mRootView?.showClock(it)},
                        {mRootView?.showError(ExceptionHandle.handleException(it),ExceptionHandle.errorCode)}
                ))
    }

    /**
     * Deletes a clock by id alone, with no IMEI, unlike getClock and addClock.
     */
    override fun delClock(token: String, id: String) {
        checkViewAttached()
        addSubscription(clockModel.delClock(token, id)
                .subscribe(
                        {mRootView?.showDelClock(it)},
                        {mRootView?.showError(ExceptionHandle.handleException(it),ExceptionHandle.errorCode)}
                ))
    }

    override fun addClock(token: String, imei: String, clock_id: String, medicineClock: String, status: String) {
        checkViewAttached()
        // clock_id, medicineClock and status are passed on as strings unchanged, since this
        // presenter does no checking of them.
        addSubscription(clockModel.addClock(token, imei, clock_id, medicineClock, status)
                .subscribe(
                        {mRootView?.showAddClock(it)},
                        {mRootView?.showError(ExceptionHandle.handleException(it),ExceptionHandle.errorCode)}
                ))
    }

}
