/*
 * Wraps a status and msg around one LocationInfo; toString labels info as LocationInfo and quotes
 * it.
 */
package com.bradalia.audarwatch1.mvp.model.bean.parser

import java.io.Serializable

class LocationResultBean(var status: String, var msg: String, var info: LocationInfo) : Serializable {
    override fun toString(): String {
        return "LocationResultBean(status='$status', msg='$msg', LocationInfo='$info')"
    }
}
