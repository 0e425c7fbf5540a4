package com.bradalia.audarwatch1.dbmodel

import org.litepal.crud.DataSupport

/**
 * An SOS (sostype "0") or fall (sostype "1") alarm received from a watch.
 */
class SosModel(
        var sosid: String = "",
        var sostime: String = "",
        var sosaddress: String = "",
        var sostype: String = "",
        var latitude: String = "",
        var longitude: String = "",
        var imei: String = "",
        var nickname: String = "",
        var headurl: String = ""
) : DataSupport()
