/*
 * Supplies a fresh BindPresenter each time this zero-argument function is invoked.
 */
package com.bradalia.audarwatch1.ui.activity

import com.bradalia.audarwatch1.mvp.presenter.BindPresenter

internal object BindPresenterProvider : Function0<BindPresenter> {
    override fun invoke(): BindPresenter = BindPresenter()
}
