package com.bradalia.audarwatch1.mvp.model.bean

/**
 * A health tile of the home screen: icon, value, label, and whether it is dimmed.
 */
class Home_Recy_Adapter_Content(var iconId: Int, var number: String, var unit: String, var isDimmed: Boolean)
