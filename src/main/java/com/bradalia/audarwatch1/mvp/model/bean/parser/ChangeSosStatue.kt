/*
 * Pairs a status string with a message string; both mutable and serializable.
 */
package com.bradalia.audarwatch1.mvp.model.bean.parser

import java.io.Serializable

class ChangeSosStatue(var status: String, var msg: String) : Serializable {

    override fun toString(): String {
        return "ChangeSosStatue(status='$status',msg='$msg')"
    }
}
