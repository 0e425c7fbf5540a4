/*
 * Gives one tab's title and its selected and unselected icon values to the FlycoTabLayout
 * CustomTabEntity interface.
 */
package com.bradalia.audarwatch1.mvp.model.bean

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * The title can be changed later, but both icons are fixed at construction.
 */
class TabEntity(var title: String, private val selectedIcon: Int, private val unSelectedIcon: Int) : CustomTabEntity {
    override fun getTabTitle(): String {
        return title
    }

    override fun getTabSelectedIcon(): Int {
        return selectedIcon
    }

    override fun getTabUnselectedIcon(): Int {
        return unSelectedIcon
    }

}
