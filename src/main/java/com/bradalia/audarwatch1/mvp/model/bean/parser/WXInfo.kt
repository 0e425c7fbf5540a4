package com.bradalia.audarwatch1.mvp.model.bean.parser

/**
 * The reply to the WeChat login.
 */
class WXInfo {
    var status: String = ""
    var token: String = ""
}
