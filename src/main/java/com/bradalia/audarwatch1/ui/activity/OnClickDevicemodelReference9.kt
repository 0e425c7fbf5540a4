/*
 * Lets callers treat the devicemodle property of a specific FamilyInformationActivity as an
 * object. Get and set go straight to that activity's property, and the remaining members give
 * reflection the property name, declaring class and getter signature.
 */
package com.bradalia.audarwatch1.ui.activity

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class OnClickDevicemodelReference9(activity: FamilyInformationActivity) : MutablePropertyReference0(activity) {
    override fun get(): Any? = (receiver as FamilyInformationActivity).devicemodle
    /**
     * Null fails the cast with NullPointerException, a non-DeviceModel value with
     * ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as FamilyInformationActivity).devicemodle = value as com.bradalia.audarwatch1.dbmodel.DeviceModel
    }

    override val name: String
        get() = "devicemodle"

    /**
     * The owner is the KClass of FamilyInformationActivity, obtained from the Reflection helper
     * rather than from the receiver instance.
     */
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(FamilyInformationActivity::class.java)

    override fun getSignature(): String = "getDevicemodle()Lcom/bradalia/audarwatch1/dbmodel/DeviceModel;"
}
