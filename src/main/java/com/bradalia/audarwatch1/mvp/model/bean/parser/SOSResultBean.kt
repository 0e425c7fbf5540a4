/*
 * Wraps a status and msg around one SoSBean.
 */
package com.bradalia.audarwatch1.mvp.model.bean.parser

import com.bradalia.audarwatch1.mvp.model.bean.SoSBean

import java.io.Serializable

class SOSResultBean(var status: String, var msg: String, var info: SoSBean) : Serializable {

    override fun toString(): String {
        // A null info prints the text null under a SoSBean label; otherwise info's own toString
        // follows.
        if (info == null) {
            return "SOSResultBean(status='$status', msg='$msg', SoSBean='null')"
        } else {
            return "SOSResultBean(status='$status', msg='$msg', info=$info)"
        }
    }
}
