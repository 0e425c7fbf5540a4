// Stand-in for anko-commons 0.10 (org.jetbrains.anko) intents: startActivity<T> and startActivityForResult<T>
// with "key" to value extras.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.Serializable

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
        startActivity(createIntent(this, T::class.java, params))

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
        startActivityForResult(createIntent(this, T::class.java, params), requestCode)

@PublishedApi
internal fun createIntent(ctx: Context, cls: Class<*>, params: Array<out Pair<String, Any?>>): Intent {
    val intent = Intent(ctx, cls)
    // Values go in as Serializable, so a value that is only Parcelable throws here, while Anko
    // puts it as Parcelable.
    for ((key, value) in params) intent.putExtra(key, value as Serializable?)
    return intent
}
