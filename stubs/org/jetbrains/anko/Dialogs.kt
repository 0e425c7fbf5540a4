// Stand-in for anko-commons 0.10 (org.jetbrains.anko) dialogs: the alert builder DSL (title, message,
// positive/negative buttons, show) over android.app.AlertDialog, and indeterminateProgressDialog.
package org.jetbrains.anko

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface

class AlertBuilder<out D : DialogInterface>(ctx: Context) {
    private val builder = AlertDialog.Builder(ctx)

    /**
     * Reading title or message gives the last value set here, while Anko declares no usable getter
     * for them.
     */
    var title: CharSequence? = null
        set(value) { field = value; builder.setTitle(value) }

    var message: CharSequence? = null
        set(value) { field = value; builder.setMessage(value) }

    fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    fun show(): D {
        @Suppress("UNCHECKED_CAST")
        return builder.show() as D
    }
}

/**
 * Here title and init must be passed, while Anko defaults both to null.
 */
fun Context.alert(message: CharSequence, title: CharSequence?, init: AlertBuilder<DialogInterface>.() -> Unit): AlertBuilder<DialogInterface> =
        AlertBuilder<DialogInterface>(this).apply {
            this.title = title
            this.message = message
            init()
        }

fun Context.alert(init: AlertBuilder<DialogInterface>.() -> Unit): AlertBuilder<DialogInterface> =
        AlertBuilder<DialogInterface>(this).apply { init() }

fun Context.indeterminateProgressDialog(message: CharSequence?, title: CharSequence?): ProgressDialog =
        ProgressDialog(this).apply {
            isIndeterminate = true
            setMessage(message)
            setTitle(title)
            show()
        }
