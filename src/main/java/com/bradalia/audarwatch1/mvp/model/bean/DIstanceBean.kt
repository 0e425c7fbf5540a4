/*
 * Carries a message, a status and a list of DistanceInfo entries as one Serializable object with a
 * matching toString.
 */
package com.bradalia.audarwatch1.mvp.model.bean

import com.bradalia.audarwatch1.mvp.model.bean.parser.DistanceInfo

import java.io.Serializable

class DIstanceBean(
    var msg: String,
    var status: String,
    var info: List<DistanceInfo>
) : Serializable {
    override fun toString(): String {
        return "DIstanceBean(msg='$msg', status='$status', info=$info)"
    }
}
