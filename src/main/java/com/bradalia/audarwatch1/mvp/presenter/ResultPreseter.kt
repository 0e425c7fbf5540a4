/*
 * Maps a request code to one account call on ResultModel, subscribes to it, and forwards the info
 * or a converted error to the attached view. Each operation reads only the arguments it needs, and
 * the callbacks use safe calls, so a detached view drops the outcome.
 */
package com.bradalia.audarwatch1.mvp.presenter

import com.bradalia.audarwatch1.base.BasePresenter
import com.bradalia.audarwatch1.mvp.contract.ResultCotract
import com.bradalia.audarwatch1.mvp.model.ResultModel
import com.bradalia.audarwatch1.mvp.model.bean.parser.ResultInfo
import com.king.kotlinmvp.net.exception.ExceptionHandle

class ResultPreseter : BasePresenter<ResultCotract.ResultView>(), ResultCotract.RSPresenter{

    /**
     * Built on the first request, then reused.
     */
    private val resultModel by lazy { ResultModel() }

    override fun requestdata(type: Int, phone: String, password: String, code: String) {
        checkViewAttached()
        if (type==GETCODE){
            // Arguments evaluate left to right, so errorCode is read after handleException has
            // processed this error.
            addSubscription(resultModel.sendCode(phone,password).subscribe({info-> mRootView?.showResult(info)},{ error->
                mRootView?.showError(ExceptionHandle.handleException(error),ExceptionHandle.errorCode) }))
        }else if (type==REGEST){
            addSubscription(resultModel.regest(phone,password,code).subscribe({info-> mRootView?.showResult(info)},{ error->
                mRootView?.showError(ExceptionHandle.handleException(error),ExceptionHandle.errorCode) }))
        }else if (type== LOGIN){
            addSubscription(resultModel.login(phone,password,code).subscribe({info-> mRootView?.showResult(info)},{ error->
                mRootView?.showError(ExceptionHandle.handleException(error),ExceptionHandle.errorCode) }))
        }else if (type== ISREGISTER){
            // Only the phone is sent; password and code go unused.
            addSubscription(resultModel.isregister(phone).subscribe({info-> mRootView?.showResult(info)},{ error->
                mRootView?.showError(ExceptionHandle.handleException(error),ExceptionHandle.errorCode) }))
        }else if (type== CHANGEPW){
            // Code is passed before password here, unlike register and login.
            addSubscription(resultModel.changepw(phone,code,password).subscribe({info-> mRootView?.showResult(info)},{ error->
                mRootView?.showError(ExceptionHandle.handleException(error),ExceptionHandle.errorCode) }))
        }else if (type== EMAIL){
            addSubscription(resultModel.emaillogin(phone,password,code).subscribe({info-> mRootView?.showResult(info)},{ error->
                mRootView?.showError(ExceptionHandle.handleException(error),ExceptionHandle.errorCode) }))
        }

    }

    /**
     * A type outside 0 to 5 matches no branch, so requestdata makes no request and no view
     * callback.
     */
    companion object {
        val GETCODE=0
        val REGEST=1
        val LOGIN=2
        val CHANGEPW=3
        val ISREGISTER=4
        val EMAIL=5
    }


}
