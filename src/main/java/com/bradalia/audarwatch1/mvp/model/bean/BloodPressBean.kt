/*
 * Holds a message, a status and a list of BloodPressInfo entries in one Serializable object,
 * printed together by toString.
 */
package com.bradalia.audarwatch1.mvp.model.bean

import com.bradalia.audarwatch1.mvp.model.bean.parser.BloodPressInfo

import java.io.Serializable

class BloodPressBean(
    var msg: String,
    var status: String,
    var info: List<BloodPressInfo>
) : Serializable {
    override fun toString(): String {
        return "BloodPressBean(msg='$msg', status='$status', info=$info)"
    }
}
