/*
 * Supplies the ECG week tab's layout and a factory. Its lazy-load, view-setup and timeline scroll
 * callbacks do nothing, so the screen displays only the static contents of that layout.
 */
package com.bradalia.audarwatch1.ui.fragment

import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseFragment
import com.bradalia.audarwatch1.ui.view.TimelineView

class Ecg_Week_Fragment : BaseFragment(), TimelineView.ScrollListener {


    override fun lazyLoad() {

    }

    override fun getLayoutId(): Int {
        return R.layout.ecg_week_fragment
    }

    override fun scrolllistener(data: Long) {
    }

    override fun initView() {
    }

    companion object {
        fun getInstance(title: String): Ecg_Week_Fragment {
            return Ecg_Week_Fragment()
        }

    }
}
