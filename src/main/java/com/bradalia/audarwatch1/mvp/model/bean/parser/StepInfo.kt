/*
 * Holds total and cstime Strings plus a StepInfo1 list, which toString prints unquoted.
 */
package com.bradalia.audarwatch1.mvp.model.bean.parser

import java.io.Serializable

class StepInfo(var total : String, var cstime: String, var data: List<StepInfo1>) :Serializable{
    override fun toString(): String {
        return "StepInfo(total='$total', cstime='$cstime', data=$data)"
    }
}
