/*
 * Describes one bound user of a device through profile fields, uid and imei. It also has two
 * flags: admin for that user and currentisadmin for the current user's rights.
 */
package com.bradalia.audarwatch1.mvp.model.bean

import java.io.Serializable

class BindListItem(
        var username:String,//	注册用户名
        var image_head:String,
        var phonenum:String,	//	手机号
        var admin:Boolean,
        var currentisadmin:Boolean,//当前绑定用户权限
        var uid:String,		//注册用户id
        var imei:String
):Serializable{
    override fun toString(): String {
        return "BindListItem(username='$username', image_head='$image_head'," +
                " phonenum='$phonenum', admin=$admin, currentisadmin=$currentisadmin," +
                " uid='$uid', imei='$imei')"
    }
}
