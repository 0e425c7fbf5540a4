/*
 * Holds a status, message and user list; serializing it also serializes every list element.
 */
package com.bradalia.audarwatch1.mvp.model.bean.parser

import java.io.Serializable

class ApplyInfo(var status: String, var msg: String, var user_info: List<User_Info>) : Serializable {

    override fun toString(): String {
        return "ApplyInfo(status='$status', msg='$msg', user_info=$user_info)"
    }
}
