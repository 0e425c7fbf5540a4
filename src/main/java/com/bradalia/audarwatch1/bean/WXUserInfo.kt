package com.bradalia.audarwatch1.bean

/**
 * The WeChat user's profile, as WeChat's sign-in service gives it.
 */
class WXUserInfo {
    var openid: String = ""
    var nickname: String = ""
    var sex: Int = 0
    var headimgurl: String = ""
    var unionid: String = ""

    override fun toString(): String = "WXUserInfo(openid='$openid', nickname='$nickname', sex=$sex, headimgurl='$headimgurl', unionid='$unionid')"
}
