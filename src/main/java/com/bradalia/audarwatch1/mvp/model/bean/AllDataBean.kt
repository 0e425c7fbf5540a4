/*
 * Carries one record of a device's health readings, all stored as Strings, keyed by id and imei
 * and stamped with hike_cstime. The class is Serializable.
 */
package com.bradalia.audarwatch1.mvp.model.bean

import java.io.Serializable

class AllDataBean(
    var id:String,//	序号
    var imei: String,
    var diastolic_pressure:String,//舒张压
    var systolic_pressure:String,//收缩压
    var bloodoxygen:String,//血氧
    var calorie:String,//卡路里
    var fatigue:String,//疲劳指数
    var heartrate:String,	//心率
    var step:String,			//计步
    var shallowsleep:String,//	浅睡	分钟
    var depthsleep:String,	//	深睡	分钟
    var frequency:String,		//心跳间隔
    var hike_cstime:String	//	时间戳
):Serializable{
    /**
     * Prints every field except id, so two records that differ only by id print the same.
     */
    override fun toString(): String {
        return "AllDataBean(imei='$imei', diastolic_pressure='$diastolic_pressure'," +
                " systolic_pressure='$systolic_pressure', bloodoxygen='$bloodoxygen', " +
                "calorie='$calorie', fatigue='$fatigue', heartrate='$heartrate', step='$step'," +
                " shallowsleep='$shallowsleep', depthsleep='$depthsleep', frequency='$frequency'," +
                " hike_cstime='$hike_cstime')"
    }
}
