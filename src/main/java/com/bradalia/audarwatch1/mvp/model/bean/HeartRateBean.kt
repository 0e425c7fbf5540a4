/*
 * Holds a message, a status and a list of HeartRateInfo entries in one Serializable object,
 * printed by toString.
 */
package com.bradalia.audarwatch1.mvp.model.bean

import com.bradalia.audarwatch1.mvp.model.bean.parser.HeartRateInfo

import java.io.Serializable

class HeartRateBean(
    var msg: String,
    var status: String,
    var info: List<HeartRateInfo>
) : Serializable {
    override fun toString(): String {
        return "HeartRateBean(msg='$msg', status='$status', info=$info)"
    }
}
