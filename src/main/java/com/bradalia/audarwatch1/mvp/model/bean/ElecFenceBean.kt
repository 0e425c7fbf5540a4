/*
 * Holds a status, a message and a single ElecFenceInfo rather than a list, as one Serializable
 * object.
 */
package com.bradalia.audarwatch1.mvp.model.bean

import com.bradalia.audarwatch1.mvp.model.bean.parser.ElecFenceInfo

import java.io.Serializable

class ElecFenceBean(var status: String, var msg: String, var info: ElecFenceInfo) : Serializable {
    override fun toString(): String {
        return "ClockBean(status='$status', msg='$msg', info=$info)"
    }
}
