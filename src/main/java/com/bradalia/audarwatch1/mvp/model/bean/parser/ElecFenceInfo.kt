/*
 * Holds one fence entry for an imei: longitude, latitude, range, state and cstime, all strings, so
 * coordinates need parsing before numeric use.
 */
package com.bradalia.audarwatch1.mvp.model.bean.parser

import java.io.Serializable

class ElecFenceInfo(
        var id: String,
        var imei: String,
        var longitude: String,
        var latitude: String,
        var range: String,
        var state: String,
        var cstime: String
) : Serializable {


    override fun toString(): String {
        return "ElecFenceInfo(id='$id', imei='$imei', longitude=$longitude，latitude=$latitude，range=$range，state=$state，cstime=$cstime，)"
    }
}
