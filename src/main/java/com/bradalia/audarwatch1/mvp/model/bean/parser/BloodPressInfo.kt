/*
 * Holds one blood pressure reading tied to an imei; diastolic and systolic values and cstime are
 * all kept as strings, not numbers.
 */
package com.bradalia.audarwatch1.mvp.model.bean.parser

import java.io.Serializable

class BloodPressInfo(
    var id: String,
    var imei: String,
    var diastolic_pressure: String,
    var systolic_pressure: String,
    var cstime: String
) : Serializable {

    override fun toString(): String {
        return "BloodPressInfo(id='$id', imei='$imei', diastolic_pressure='$diastolic_pressure',"+
            " systolic_pressure='$systolic_pressure', cstime='$cstime')"
    }
}
