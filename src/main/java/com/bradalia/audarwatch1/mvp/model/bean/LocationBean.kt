/*
 * Holds a place description with latitude and longitude kept as strings, all mutable and
 * Serializable.
 */
package com.bradalia.audarwatch1.mvp.model.bean

import java.io.Serializable

class LocationBean(var desc: String, var latitude: String, var longitude: String) : Serializable {
    override fun toString(): String {
        return "LocationBean(desc='$desc', " +
                "latitude='$latitude, " +
                "longitude='$longitude)"
    }

}
