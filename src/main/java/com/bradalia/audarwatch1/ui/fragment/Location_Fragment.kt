package com.bradalia.audarwatch1.ui.fragment

import android.support.v4.app.Fragment

/**
 * The location tab of the bracelet screen (MainActivity).
 */
class Location_Fragment : Fragment() {

    companion object {
        fun newInstance(): Location_Fragment = Location_Fragment()
    }
}
