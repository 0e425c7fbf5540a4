/*
 * Holds one user account record as a Serializable bean. The authority, type and platform fields
 * are Ints, and all other fields, createtime included, are Strings.
 */
package com.bradalia.audarwatch1.mvp.model.bean.parser

import java.io.Serializable

class User_Info(var authority: Int,
               var imei: String,
               var uid: String,
               var type: Int,
               var platform: Int,
               var username: String,
               var mac_type: String,
               var platform_type: String,
               var phone_token: String,
               var createtime: String,
               var phone: String,
               var img: String):Serializable{

    /**
     * Renders every field, including phone_token and phone, so anything that logs this string
     * writes those values out too.
     */
    override fun toString(): String {
        return "User_Info(authority=$authority, imei='$imei', uid='$uid', type=$type, platform=$platform, username='$username', mac_type='$mac_type', platform_type='$platform_type', phone_token='$phone_token', createtime='$createtime', phone='$phone', img='$img')"
    }
}
