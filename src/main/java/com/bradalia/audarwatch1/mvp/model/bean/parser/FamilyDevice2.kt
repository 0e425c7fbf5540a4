/*
 * Holds one device profile as mutable properties, each a String except the Int id, and implements
 * Serializable; toString prints all ten fields in constructor order, each quoted, the id included.
 */
package com.bradalia.audarwatch1.mvp.model.bean.parser

import java.io.Serializable

class FamilyDevice2(var id: Int, var imei: String, var phone: String, var username: String,
                    var age: String, var sex: String, var height: String, var weight: String,
                    var headimage: String, var addtime: String) : Serializable {
    override fun toString(): String {
        return "FamilyDevice2(id='$id', imei='$imei', phone='$phone', username='$username', age='$age', " +
                "sex='$sex', height='$height', weight='$weight', headimage='$headimage', addtime='$addtime')"
    }
}
