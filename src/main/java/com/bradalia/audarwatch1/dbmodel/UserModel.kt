package com.bradalia.audarwatch1.dbmodel

import org.litepal.crud.DataSupport

/**
 * The signed-in user's own profile, kept for when the server cannot be reached.
 */
class UserModel : DataSupport() {
    var name: String = ""
    var sex: Int = 0
    var age: Int = 0
    var heigh: Int = 0
    var weigh: Int = 0
    var headuri: String = ""
}
