/*
 * Holds one location record; latitude and longitude are Strings like every other field, so any
 * numeric use needs parsing by the caller.
 */
package com.bradalia.audarwatch1.mvp.model.bean.parser

import java.io.Serializable

class LocationInfo(var id: String, var imei: String, var type: String, var latitude: String, var longitude: String, var location: String, var cstime: String) : Serializable {
    override fun toString(): String {
        return "LocationInfo(id='$id', imei='$imei', type='$type', latitude='$latitude', longitude='$longitude', " +
            "location='$location', cstime='$cstime')"
    }
}
