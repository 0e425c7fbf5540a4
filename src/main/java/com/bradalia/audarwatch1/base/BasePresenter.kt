/*
 * Holds the attached view and collects the subscriptions that a presenter adds with
 * addSubscription. detachView drops the view and clears the collection: this disposes each
 * subscription but keeps the container usable, so the presenter can attach again.
 * checkViewAttached throws while mRootView is null.
 */
package com.bradalia.audarwatch1.base

import com.king.kotlinmvp.base.IBaseView
import com.king.kotlinmvp.base.IPresenter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BasePresenter<T : IBaseView> : IPresenter<T> {

    var mRootView: T? = null
        private set

    private val compositeDisposable = CompositeDisposable()

    override fun attachView(mRootView: T) {
        this.mRootView = mRootView
    }

    override fun detachView() {
        mRootView = null
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.clear()
        }
    }

    fun checkViewAttached() {
        if (mRootView == null) throw MvpViewNotAttachedException()
    }

    fun addSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    private class MvpViewNotAttachedException : RuntimeException("Please call IPresenter.attachView(IBaseView) before requesting data")
}
