/*
 * Pairs an imei with a FamilyDevice2 profile; toString embeds the profile's own toString output.
 */
package com.bradalia.audarwatch1.mvp.model.bean.parser

import java.io.Serializable

class FamilyDevices1(var imei: String, var profile: FamilyDevice2) : Serializable {
    override fun toString(): String {
        return "FamilyDevices1(imei='$imei', profile=$profile)"
    }
}
