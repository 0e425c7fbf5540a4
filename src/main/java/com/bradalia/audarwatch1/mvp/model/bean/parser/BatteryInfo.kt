/*
 * Holds one battery record for a device imei: id, battery_number and update_time, all stored as
 * strings.
 */
package com.bradalia.audarwatch1.mvp.model.bean.parser

import java.io.Serializable

class BatteryInfo(
    var id: String,
    var imei: String,
    var battery_number: String,
    var update_time: String
) : Serializable {


    override fun toString(): String {
        return "BatteryInfo(id='$id',imei='$imei',battery_number='$battery_number'" +
            "imei='$imei'update_time='$update_time')"
    }
}
