/*
 * Exposes the heightDialog property of one FamilyInformationActivity through a property reference.
 * Get and set reach the activity held as receiver, and the descriptive members report the
 * property's name, declaring class and JVM getter.
 */
package com.bradalia.audarwatch1.ui.activity

import com.bradalia.audarwatch1.ui.view.HeightDialog
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * The constructor only takes a FamilyInformationActivity, so casting receiver back to that type in
 * get and set always succeeds.
 */
internal class OnClickHeightDialogReference7(activity: FamilyInformationActivity) : MutablePropertyReference0(activity) {
    override fun get(): Any? = (receiver as FamilyInformationActivity).heightDialog
    /**
     * Null throws NullPointerException; any other value that is not a HeightDialog throws
     * ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as FamilyInformationActivity).heightDialog = value as HeightDialog
    }

    override val name: String
        get() = "heightDialog"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(FamilyInformationActivity::class.java)

    override fun getSignature(): String = "getHeightDialog()Lcom/bradalia/audarwatch1/ui/view/HeightDialog;"
}
