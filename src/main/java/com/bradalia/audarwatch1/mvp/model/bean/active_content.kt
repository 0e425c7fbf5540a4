package com.bradalia.audarwatch1.mvp.model.bean

/**
 * A grid tile: type (0 dimmed, 1 icon with value and unit, 4 a time shown as hours and minutes),
 * icon, value and unit.
 */
class active_content(var type: Int, var iconId: Int, var content: String, var unit: String) {

    private var contentValues: Array<String> = arrayOf()

    val contentArray: Array<String>
        get() = contentValues

    constructor(type: Int, iconId: Int) : this(type, iconId, "", "")

    fun setContentArray(values: Array<String>) {
        contentValues = values
    }
}
