/*
 * Bundles a status, a message and a list of TractInfo entries into one mutable Serializable
 * object.
 */
package com.bradalia.audarwatch1.mvp.model.bean

import com.bradalia.audarwatch1.mvp.model.bean.parser.TractInfo

import java.io.Serializable

class TractBean(var status: String, var msg: String, var info: List<TractInfo>) : Serializable {
    override fun toString(): String {
        return "ClockBean(status='$status', " +
                "msg='$msg', " +
                "info=$info)"
    }
}
