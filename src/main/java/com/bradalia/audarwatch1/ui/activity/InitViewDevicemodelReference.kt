/*
 * Wraps the devicemodle property of one FamilyInformationActivity as a mutable property reference.
 * Get reads the property and set writes it on the activity passed in as receiver, while name,
 * owner and signature describe the property to Kotlin reflection.
 */
package com.bradalia.audarwatch1.ui.activity

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class InitViewDevicemodelReference(activity: FamilyInformationActivity) : MutablePropertyReference0(activity) {
    override fun get(): Any? = (receiver as FamilyInformationActivity).devicemodle
    /**
     * A value that is not a DeviceModel throws: null a NullPointerException, another type a
     * ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as FamilyInformationActivity).devicemodle = value as com.bradalia.audarwatch1.dbmodel.DeviceModel
    }

    override val name: String
        get() = "devicemodle"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(FamilyInformationActivity::class.java)

    /**
     * Getter name plus JVM type descriptor, which reflection matches against the activity's
     * compiled getter.
     */
    override fun getSignature(): String = "getDevicemodle()Lcom/bradalia/audarwatch1/dbmodel/DeviceModel;"
}
