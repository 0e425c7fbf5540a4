/*
 * Groups a message, a status and a list of CalInfo entries into one Serializable object with a
 * readable toString.
 */
package com.bradalia.audarwatch1.mvp.model.bean

import com.bradalia.audarwatch1.mvp.model.bean.parser.CalInfo

import java.io.Serializable

class CalBean(
    var msg: String,
    var status: String,
    var info: List<CalInfo>
) : Serializable {
    override fun toString(): String {
        return "CalBean(msg='$msg', status='$status', info=$info)"
    }
}
