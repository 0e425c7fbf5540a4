/*
 * Base fragment template. The layout from getLayoutId() is inflated without being attached to the
 * container. Each time the view is created, initView and then lazyLoad run, so a fragment rebuilt
 * from the back stack runs both again and lazyLoad is not deferred.
 */
package com.bradalia.audarwatch1.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        lazyLoad()
    }

    /**
     * The fragment's view; it throws while the view does not exist.
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView")

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun lazyLoad()
}
