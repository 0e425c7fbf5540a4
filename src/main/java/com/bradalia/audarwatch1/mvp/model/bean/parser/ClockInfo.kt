/*
 * Holds one medicineclock entry and its status for an imei, every field stored as a string.
 */
package com.bradalia.audarwatch1.mvp.model.bean.parser

import java.io.Serializable

class ClockInfo(var id: String, var imei: String, var medicineclock: String, var status: String) : Serializable {


    override fun toString(): String {
        return "ClockInfo(id='$id', imei='$imei', medicineclock='$medicineclock', status='$status')"
    }
}
