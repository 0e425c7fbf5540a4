/*
 * Holds a Serializable msg and status pair and prints both in toString.
 */
package com.bradalia.audarwatch1.mvp.model.bean

import java.io.Serializable

class AddClockBean (var msg: String, var status: String):Serializable{
    override fun toString(): String {
        return "AddClockBean(msg='$msg', status='$status')"
    }
}
