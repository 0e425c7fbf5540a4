/*
 * Holds one step record with every field kept as a mutable String. Being Serializable lets it be
 * written out whole.
 */
package com.bradalia.audarwatch1.mvp.model.bean.parser

import java.io.Serializable

class StepInfo1(var id: String,
               var imei: String,
               var step: String,
               var cstime: String):Serializable {


    override fun toString(): String {
        return "StepInfo1(id='$id', imei='$imei', step='$step', cstime='$cstime')"
    }
}
