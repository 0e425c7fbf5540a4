/*
 * Loads a data list from DataModel and gives the view a mutable copy, or on failure a handled
 * error with its code.
 */
package com.bradalia.audarwatch1.mvp.presenter

import com.bradalia.audarwatch1.base.BasePresenter
import com.bradalia.audarwatch1.mvp.contract.DataCotract
import com.bradalia.audarwatch1.mvp.model.DataModel
import com.king.kotlinmvp.net.exception.ExceptionHandle

class DataPresenter : BasePresenter<DataCotract.View>(), DataCotract.Presenter {

    private var nextPageUrl: String? = null

    private val  dataModel :DataModel by lazy { DataModel() }
    override fun getDataList() {
        checkViewAttached()
        // toMutableList builds a new list, so the view gets its own list that it can add to or
        // remove from.
        addSubscription(dataModel.getDataList()
                .subscribe(
                        {mRootView?.showData(it.toMutableList())},
                        {mRootView?.showError(ExceptionHandle.handleException(it),ExceptionHandle.errorCode)}
                ))
    }

}
