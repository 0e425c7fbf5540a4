/*
 * Fills one TextView with the location held by the host MainActivity. initView shows it once the
 * view exists, and the activity can call show again with newer results. The host must be
 * MainActivity, or the cast in initView throws.
 */
package com.bradalia.audarwatch1.ui.fragment

import android.widget.TextView
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseFragment
import com.bradalia.audarwatch1.mvp.model.bean.parser.LocationResultBean
import com.bradalia.audarwatch1.ui.activity.MainActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The location tab of the bracelet screen (MainActivity): the latest location the activity
 * received, as address, coordinates and time.
 */
class Location_Fragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_location
    }

    override fun initView() {
        (activity as MainActivity).location?.let { show(it) }
    }

    override fun lazyLoad() {
    }

    fun show(result: LocationResultBean) {
        val info = result.info
        // cstime is read as seconds and multiplied by 1000 for Date's milliseconds. A non-numeric
        // cstime throws NumberFormatException.
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(info.cstime.toLong() * 1000))
        // view?. makes this a no-op while the fragment has no view.
        view?.findViewById<TextView>(R.id.tv_location)?.text = info.location + "\n" + info.latitude + ", " + info.longitude + "\n" + time
    }

    companion object {
        fun newInstance(): Location_Fragment = Location_Fragment()
    }
}
