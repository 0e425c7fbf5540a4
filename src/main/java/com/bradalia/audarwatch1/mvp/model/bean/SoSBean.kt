/*
 * Records one SOS entry as one mutable Serializable object: its id, device IMEI, coordinates as
 * strings, a type, an address, a cstime value, a name and a headimage value.
 */
package com.bradalia.audarwatch1.mvp.model.bean

import java.io.Serializable

class SoSBean(var id: String,
              var imei: String,
              var latitude: String,
              var longitude: String,
              var type: String,
              var address: String,
              var cstime: String,
              var name: String,
              var headimage: String) : Serializable {
    /**
     * Every field is quoted; the split literals still join into matching quote pairs.
     */
    override fun toString(): String {
        return "SoSBean(id='$id', " +
                "imei='$imei', " +
                "latitude='$latitude', " +
                "longitude='$longitude" +
                "', type='$type', " +
                "address='$address', " +
                "cstime='$cstime', " +
                "name='$name" +
                "', headimage='$headimage')"
    }

}
