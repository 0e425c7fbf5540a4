/*
 * Stores a position string and a time string as read-only Serializable values.
 */
package com.bradalia.audarwatch1.mvp.model.bean

import java.io.Serializable

class FallDetectionBean (val position:String, val time:String):Serializable{
    override fun toString(): String {
        return "FallDetectionBean(position='$position', time='$time')"
    }
}
