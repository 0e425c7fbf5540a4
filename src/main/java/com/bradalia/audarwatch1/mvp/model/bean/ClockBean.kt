/*
 * Bundles a status, a message and a list of ClockInfo entries as one Serializable object; toString
 * prints all three.
 */
package com.bradalia.audarwatch1.mvp.model.bean

import com.bradalia.audarwatch1.mvp.model.bean.parser.ClockInfo

import java.io.Serializable

class ClockBean (var status:String, var msg:String, var info:List<ClockInfo>):Serializable{
    override fun toString(): String {
        return "ClockBean(status='$status', msg='$msg', info=$info)"
    }
}
