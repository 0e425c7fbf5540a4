/*
 * Groups a message, a status and a list of StepInfo entries into one mutable Serializable object.
 */
package com.bradalia.audarwatch1.mvp.model.bean

import com.bradalia.audarwatch1.mvp.model.bean.parser.StepInfo

import java.io.Serializable

/**
 * Java serialization of this object also needs each StepInfo to be serializable.
 */
class StepBean(var msg: String,
               var status: String,
               var info: List<StepInfo>) : Serializable {
    override fun toString(): String {
        return "StepBean(msg='$msg', " +
                "status='$status', " +
                "info=$info)"
    }
}
