/*
 * Fetches sleep data for a device over a time window from a lazily built SleepModel and hands the
 * bean or a converted error to the attached view through safe calls, so nothing is shown once the
 * view is gone.
 */
package com.bradalia.audarwatch1.mvp.presenter

import com.bradalia.audarwatch1.base.BasePresenter
import com.bradalia.audarwatch1.mvp.contract.SleepCotract
import com.bradalia.audarwatch1.mvp.model.SleepModel
import com.bradalia.audarwatch1.mvp.model.bean.SleepBean
import com.king.kotlinmvp.net.exception.ExceptionHandle

class SleepPresenter :BasePresenter<SleepCotract.SleepView>(),SleepCotract.SleepPresenter{

    private val sleepModel by lazy { SleepModel() }

    override fun getsleep(imei: String, token: String, starttime: String, endtime: String) {
        checkViewAttached()

        addSubscription(sleepModel.getsleep(imei, token, starttime, endtime)
                .subscribe({bean -> mRootView?.showsleep(bean)},
                        { error->
                        mRootView?.showError(ExceptionHandle.handleException(error),ExceptionHandle.errorCode) })
                )
    }

}
