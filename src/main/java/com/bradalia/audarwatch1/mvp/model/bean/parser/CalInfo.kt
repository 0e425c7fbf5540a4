/*
 * Holds one calorie record for an imei with its cstime, every field a mutable string.
 */
package com.bradalia.audarwatch1.mvp.model.bean.parser

import java.io.Serializable

class CalInfo(var id: String, var imei: String, var calorie: String, var cstime: String) : Serializable {


    override fun toString(): String {
        return "CalInfo(" +
            "id='$id', imei='$imei', calorie='$calorie', cstime='$cstime')"
    }
}
