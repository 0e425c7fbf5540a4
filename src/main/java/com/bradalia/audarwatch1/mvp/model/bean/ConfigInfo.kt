/*
 * Wraps a status, a mag string and one ConfigBean as a single Serializable object.
 */
package com.bradalia.audarwatch1.mvp.model.bean

import java.io.Serializable

class ConfigInfo (var status:String, var mag:String, var info:ConfigBean):Serializable{
    override fun toString(): String {
        return "ConfigInfo(status='$status', mag='$mag', info=$info)"
    }
}
