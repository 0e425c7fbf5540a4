/*
 * Presenter contract that binds to one view type, then unbinds.
 */
package com.king.kotlinmvp.base

interface IPresenter<in V : IBaseView> {

    fun attachView(mRootView: V)

    fun detachView()
}
