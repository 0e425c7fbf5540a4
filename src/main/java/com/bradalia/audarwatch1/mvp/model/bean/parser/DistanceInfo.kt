/*
 * Holds one distance record for an imei with its cstime, every field a mutable string.
 */
package com.bradalia.audarwatch1.mvp.model.bean.parser

import java.io.Serializable

class DistanceInfo(var id: String, var imei: String, var distance: String, var cstime: String) : Serializable {


    override fun toString(): String {
        return "DistanceInfo(id='$id', imei='$imei', distance='$distance', cstime='$cstime')"
    }
}
