/*
 * Treats the heightDialog property of a given FamilyInformationActivity as a property object.
 * Reads and writes go to that activity, and the name, owner class and getter signature are
 * reported for reflection.
 */
package com.bradalia.audarwatch1.ui.activity

import com.bradalia.audarwatch1.ui.view.HeightDialog
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class OnClickHeightDialogReference4(activity: FamilyInformationActivity) : MutablePropertyReference0(activity) {
    override fun get(): Any? = (receiver as FamilyInformationActivity).heightDialog
    /**
     * The cast runs before the write, so null (NullPointerException) or a wrong type
     * (ClassCastException) leaves the current dialog in place.
     */
    override fun set(value: Any?) {
        (receiver as FamilyInformationActivity).heightDialog = value as HeightDialog
    }

    override val name: String
        get() = "heightDialog"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(FamilyInformationActivity::class.java)

    override fun getSignature(): String = "getHeightDialog()Lcom/bradalia/audarwatch1/ui/view/HeightDialog;"
}
