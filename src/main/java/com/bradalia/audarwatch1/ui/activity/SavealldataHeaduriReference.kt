/*
 * Mutable property reference to the headuri property of one FamilyInformationActivity. Get returns
 * the activity's current Uri and set stores a new one, while name, owner and signature describe
 * the property to reflection.
 */
package com.bradalia.audarwatch1.ui.activity

import android.net.Uri
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class SavealldataHeaduriReference(activity: FamilyInformationActivity) : MutablePropertyReference0(activity) {
    override fun get(): Any? = (receiver as FamilyInformationActivity).headuri
    /**
     * Null throws NullPointerException; a value that is not a Uri throws ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as FamilyInformationActivity).headuri = value as Uri
    }

    override val name: String
        get() = "headuri"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(FamilyInformationActivity::class.java)

    /**
     * This getter name and descriptor, returning android.net.Uri, must match the activity's
     * compiled getter for reflective lookups.
     */
    override fun getSignature(): String = "getHeaduri()Landroid/net/Uri;"
}
