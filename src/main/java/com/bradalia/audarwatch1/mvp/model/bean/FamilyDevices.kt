/*
 * Carries a status, a message and a list of FamilyDevices1 entries, kept in the field named imei,
 * as Serializable.
 */
package com.bradalia.audarwatch1.mvp.model.bean

import com.bradalia.audarwatch1.mvp.model.bean.parser.FamilyDevices1

import java.io.Serializable

class FamilyDevices (var status:String,var msg:String,var imei:List<FamilyDevices1>):Serializable{
    override fun toString(): String {
        return "FamilyDevices(status='$status', msg='$msg', imei=$imei)"
    }
}
