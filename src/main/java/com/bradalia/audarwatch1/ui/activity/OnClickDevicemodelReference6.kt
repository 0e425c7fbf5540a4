/*
 * A mutable property reference bound to one FamilyInformationActivity that reads and writes its
 * devicemodle property. It also reports the property's name, its owner class and its JVM getter
 * for reflection.
 */
package com.bradalia.audarwatch1.ui.activity

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class OnClickDevicemodelReference6(activity: FamilyInformationActivity) : MutablePropertyReference0(activity) {
    override fun get(): Any? = (receiver as FamilyInformationActivity).devicemodle
    /**
     * Null fails the cast with NullPointerException and any non-DeviceModel value fails with
     * ClassCastException; in both cases the activity's property is left unchanged.
     */
    override fun set(value: Any?) {
        (receiver as FamilyInformationActivity).devicemodle = value as com.bradalia.audarwatch1.dbmodel.DeviceModel
    }

    override val name: String
        get() = "devicemodle"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(FamilyInformationActivity::class.java)

    override fun getSignature(): String = "getDevicemodle()Lcom/bradalia/audarwatch1/dbmodel/DeviceModel;"
}
