/*
 * Contract for views that show and hide a loading state.
 */
package com.king.kotlinmvp.base

interface IBaseView {

    fun showLoading()

    fun dismissLoading()
}
