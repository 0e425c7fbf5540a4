/*
 * Holds one heart-rate record; every field, the reading and cstime included, is a String.
 */
package com.bradalia.audarwatch1.mvp.model.bean.parser

import java.io.Serializable

class HeartRateInfo(var id: String, var imei: String, var heartrate: String, var cstime: String) : Serializable {
    override fun toString(): String {
        return "HeartRateInfo(id='$id', imei='$imei', heartrate='$heartrate', cstime='$cstime')"
    }
}
