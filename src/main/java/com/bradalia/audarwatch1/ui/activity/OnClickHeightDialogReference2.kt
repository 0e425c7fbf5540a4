/*
 * Bound mutable reference to the heightDialog property of the FamilyInformationActivity passed in.
 * Get and set forward to that activity, and name, owner and signature identify the property for
 * reflection.
 */
package com.bradalia.audarwatch1.ui.activity

import com.bradalia.audarwatch1.ui.view.HeightDialog
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class OnClickHeightDialogReference2(activity: FamilyInformationActivity) : MutablePropertyReference0(activity) {
    override fun get(): Any? = (receiver as FamilyInformationActivity).heightDialog
    /**
     * Null throws NullPointerException and a non-HeightDialog value throws ClassCastException,
     * both before the assignment happens.
     */
    override fun set(value: Any?) {
        (receiver as FamilyInformationActivity).heightDialog = value as HeightDialog
    }

    override val name: String
        get() = "heightDialog"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(FamilyInformationActivity::class.java)

    override fun getSignature(): String = "getHeightDialog()Lcom/bradalia/audarwatch1/ui/view/HeightDialog;"
}
