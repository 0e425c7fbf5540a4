/*
 * Holds only a Serializable String status, which toString prints.
 */
package com.bradalia.audarwatch1.mvp.model.bean

import java.io.Serializable

class BinAuriBean(var status: String):Serializable {

    override fun toString(): String {
        return "BinAuriBean(status='$status')"
    }
}
