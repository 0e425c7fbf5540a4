/*
 * Fetches step, calorie and distance data for a device and time range, and hands each result to
 * the attached view. The three get methods share one path. checkViewAttached runs first. The
 * method then subscribes to the matching StepCalDisModel query, passing imei, token, starttime and
 * endtime. A success goes to the view's matching show method. A failure is turned by
 * ExceptionHandle into a message and code that go to showError. The Disposable that subscribe
 * returns is passed to addSubscription.
 */
package com.bradalia.audarwatch1.mvp.presenter

import com.bradalia.audarwatch1.base.BasePresenter
import com.bradalia.audarwatch1.mvp.contract.StepCalDisCotract
import com.bradalia.audarwatch1.mvp.model.StepCalDisModel
import com.bradalia.audarwatch1.mvp.model.bean.CalBean
import com.bradalia.audarwatch1.mvp.model.bean.DIstanceBean
import com.bradalia.audarwatch1.mvp.model.bean.StepBean
import com.king.kotlinmvp.net.exception.ExceptionHandle

class StepCalDisPresenter : BasePresenter<StepCalDisCotract.StepCalDisDataView>(),StepCalDisCotract.StepCalDisPresenter {
    /**
     * Created on first access through lazy, then reused by all three get methods.
     */
    private val stepcaldisModel: StepCalDisModel by lazy { StepCalDisModel() }

    override fun getStep(imei: String, token: String, starttime: String, endtime: String) {
        checkViewAttached()
        // The callbacks reach the view through a safe call, so a result that arrives while
        // mRootView is null is dropped without effect. errorCode is read only after
        // handleException(e) returns, because Kotlin evaluates arguments left to right.
        stepcaldisModel.getStep(imei,token,starttime,endtime)
               .subscribe({info:StepBean->
                   mRootView?.showStep(info)
              },{ e->
                   mRootView?.showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
              }).run {
                  // Inside run, this is the Disposable returned by subscribe.
                  addSubscription(this)
              }
      }

    override fun getCal(imei: String, token: String, starttime: String, endtime: String) {
        checkViewAttached()
        stepcaldisModel.getCal(imei,token,starttime,endtime)
                .subscribe({ info:CalBean->
                   mRootView?.showCal(info)
               },{e->
                   mRootView?.showError(ExceptionHandle.handleException(e),ExceptionHandle.errorCode)
               }).run {
                   addSubscription(this)
               }
      }

    override fun getDis(imei: String, token: String, starttime: String, endtime: String) {
        checkViewAttached()
        stepcaldisModel.getDistance(imei,token,starttime,endtime)
                .subscribe({info:DIstanceBean->
                    mRootView?.showDis(info)
               },{e->
                   mRootView?.showError(ExceptionHandle.handleException(e),ExceptionHandle.errorCode)
               }).run {
                   addSubscription(this)
               }
      }
}
