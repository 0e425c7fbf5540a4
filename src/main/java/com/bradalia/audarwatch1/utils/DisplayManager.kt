/*
 * Stores the display metrics from init for reading across the app; the value is null until init
 * runs.
 */
package com.bradalia.audarwatch1.utils

import android.content.Context
import android.util.DisplayMetrics

object DisplayManager {

    var displayMetrics: DisplayMetrics? = null
        private set

    fun init(context: Context) {
        displayMetrics = context.resources.displayMetrics
    }
}
