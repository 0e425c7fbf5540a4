/*
 * Holds one sleep record; shallowsleep, depthsleep and frequency are Strings like id and cstime,
 * and toString prints all six quoted.
 */
package com.bradalia.audarwatch1.mvp.model.bean.parser

import java.io.Serializable

class SleepInfo(var id: String, var imei: String, var shallowsleep: String, var depthsleep: String, var frequency: String, var cstime: String) : Serializable {
    override fun toString(): String {
        return "SleepInfo(id='$id', imei='$imei', shallowsleep='$shallowsleep', depthsleep='$depthsleep', frequency='$frequency', cstime='$cstime')"
    }
}
