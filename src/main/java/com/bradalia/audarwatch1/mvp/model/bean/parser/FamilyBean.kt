/*
 * Holds msg and status strings, taking msg first in the constructor; both mutable and
 * serializable.
 */
package com.bradalia.audarwatch1.mvp.model.bean.parser

import java.io.Serializable

class FamilyBean(var msg: String, var status: String) : Serializable {

    override fun toString(): String {
        return "FamilyBean(msg='$msg', status='$status')"
    }
}
