/*
 * Holds ten string settings for one device, including its imei, so they travel as a single
 * Serializable object.
 */
package com.bradalia.audarwatch1.mvp.model.bean

import java.io.Serializable

/**
 * All ten fields are mutable Strings with no defaults, so each must be supplied at construction
 * and any numeric use needs parsing by the caller.
 */
class ConfigBean (var id:String, var imei:String, var diastolic:String,
                  var systolic:String, var location_type:String, var hike_load_time:String,
                  var hike_load_number:String, var alarm_clock:String, var medicine_clock:String,
                  var hike_target:String):Serializable{
    override fun toString(): String {
        return "ConfigBean(id='$id', imei='$imei', diastolic='$diastolic', systolic='$systolic', location_type='$location_type', hike_load_time='$hike_load_time', hike_load_number='$hike_load_number', alarm_clock='$alarm_clock', medicine_clock='$medicine_clock', hike_target='$hike_target')"
    }
}
