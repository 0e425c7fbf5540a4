package com.bradalia.audarwatch1.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bradalia.audarwatch1.mvp.model.bean.parser.LocationResultBean
import com.bradalia.audarwatch1.ui.activity.MainActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The location tab of the bracelet screen (MainActivity): the latest location the activity
 * received, as address, coordinates and time.
 */
class Location_Fragment : Fragment() {

    private var text: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        text = TextView(context).apply {
            gravity = Gravity.CENTER
            textSize = 18f
        }
        (activity as MainActivity).location?.let { show(it) }
        return text!!
    }

    fun show(result: LocationResultBean) {
        val info = result.info
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(info.cstime.toLong() * 1000))
        text?.text = info.location + "\n" + info.latitude + ", " + info.longitude + "\n" + time
    }

    companion object {
        fun newInstance(): Location_Fragment = Location_Fragment()
    }
}
