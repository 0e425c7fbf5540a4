/*
 * Wraps a status and msg around one AllDataBean; toString quotes info's own toString output after
 * them.
 */
package com.bradalia.audarwatch1.mvp.model.bean.parser

import com.bradalia.audarwatch1.mvp.model.bean.AllDataBean

import java.io.Serializable

class ResultBean(var status: String, var msg: String, var info: AllDataBean) : Serializable {
    override fun toString(): String {
        return "ResultBean(status='$status', msg='$msg', info='$info')"
    }
}
