/*
 * Carries msg, status, uid and token Strings; the constructor takes msg first while toString
 * prints status first.
 */
package com.bradalia.audarwatch1.mvp.model.bean.parser

import java.io.Serializable

class ResultInfo(var msg: String, var status: String, var uid: String, var token: String) : Serializable {
    override fun toString(): String {
        return "ResultInfo(status='$status', msg='$msg',uid='$uid',token='$token')"
    }
}
