/*
 * Holds status, message, power and imei strings plus a nested FallDetectionBean, serialized along
 * with it.
 */
package com.bradalia.audarwatch1.mvp.model.bean.parser

import com.bradalia.audarwatch1.mvp.model.bean.FallDetectionBean

import java.io.Serializable

class AuriSoBean(
    var status: String,
    var msg: String,
    var power: String,
    var imei: String,
    var fallDetection: FallDetectionBean
) : Serializable {

    override fun toString(): String {
        // Embeds the nested bean's own toString text.
        return "AuriSoBean(status='$status',msg='$msg',power='$power'" +
            "imei='$imei'fallDetection='${fallDetection.toString()}')"
    }
}
