/*
 * Groups a message, a status and a list of SleepInfo entries into one mutable Serializable object.
 */
package com.bradalia.audarwatch1.mvp.model.bean

import com.bradalia.audarwatch1.mvp.model.bean.parser.SleepInfo

import java.io.Serializable

/**
 * Java serialization of this object also needs each SleepInfo to be serializable.
 */
class SleepBean(var msg: String,
                var status: String,
                var info: List<SleepInfo>) : Serializable {
    override fun toString(): String {
        return "SleepBean(msg='$msg', " +
                "status='$status', " +
                "info=$info)"
    }
}
