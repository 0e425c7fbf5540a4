/*
 * Holds just a message and a status as a Serializable object.
 */
package com.bradalia.audarwatch1.mvp.model.bean

import java.io.Serializable

class DelClockBean (var msg:String,var status:String):Serializable{
    override fun toString(): String {
        return "DelClockBean(msg='$msg', status='$status')"
    }
}
