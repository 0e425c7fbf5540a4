/*
 * Wraps status and msg around a nested BatteryInfo. toString embeds info's own toString, and
 * serializing this bean also needs BatteryInfo to be serializable.
 */
package com.bradalia.audarwatch1.mvp.model.bean

import com.bradalia.audarwatch1.mvp.model.bean.parser.BatteryInfo

import java.io.Serializable

class BatteryBean(
    var status: String,
    var msg: String,
    var info: BatteryInfo
):Serializable{
    override fun toString(): String {
        return "BatteryBean(status='$status', msg='$msg', info=$info)"
    }
}
