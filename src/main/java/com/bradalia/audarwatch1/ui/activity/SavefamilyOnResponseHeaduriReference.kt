/*
 * Binds the headuri property of the given FamilyInformationActivity as a property object. Get and
 * set forward to that activity, and the remaining members name the property, its owner and its
 * getter.
 */
package com.bradalia.audarwatch1.ui.activity

import android.net.Uri
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class SavefamilyOnResponseHeaduriReference(activity: FamilyInformationActivity) : MutablePropertyReference0(activity) {
    override fun get(): Any? = (receiver as FamilyInformationActivity).headuri
    /**
     * Null throws NullPointerException and a non-Uri value throws ClassCastException, both before
     * headuri is assigned.
     */
    override fun set(value: Any?) {
        (receiver as FamilyInformationActivity).headuri = value as Uri
    }

    override val name: String
        get() = "headuri"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(FamilyInformationActivity::class.java)

    override fun getSignature(): String = "getHeaduri()Landroid/net/Uri;"
}
