/*
 * A LitePal row: DataSupport supplies its save and query methods. Every constructor field defaults
 * to an empty string, so a row can be built without arguments.
 */
package com.bradalia.audarwatch1.dbmodel

import org.litepal.crud.DataSupport

/**
 * A watch bound to this account, with its wearer's profile.
 */
class DeviceModel(
        var devicename: String = "",
        var deviceimei: String = "",
        var devicestate: String = "",
        var headpic: String = "",
        var phone: String = "",
        var nickname: String = "",
        var age: String = "",
        var sex: String = "",
        var heigh: String = "",
        var weigh: String = ""
) : DataSupport() {
    /**
     * devicestate is left out of this text.
     */
    override fun toString(): String =
            "DeviceModel(devicename='$devicename', deviceimei='$deviceimei', headpic='$headpic', phone='$phone', " +
                    "nickname='$nickname', age='$age', sex='$sex', heigh='$heigh', weigh='$weigh')"
}
