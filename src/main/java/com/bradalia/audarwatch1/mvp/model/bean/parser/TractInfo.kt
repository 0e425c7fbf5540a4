/*
 * Holds one location record for a device. Longitude and latitude stay as Strings, so callers must
 * parse them before doing any arithmetic.
 */
package com.bradalia.audarwatch1.mvp.model.bean.parser

import java.io.Serializable

class TractInfo (var id: String,
                 var imei: String,
                 var longitude: String,
                 var latitude: String,
                 var address: String,
                 var cstime: String): Serializable {
    override fun toString(): String {
        return "TractInfo(id='$id', imei='$imei', longitude='$longitude', latitude='$latitude', address='$address', cstime='$cstime')"
    }
}
