/*
 * Keeps string and boolean values under keys in one private SharedPreferences file. get picks the
 * getter from the runtime type of its default, and put picks the setter from the value's type and
 * saves with apply. Any other type, or a null default, makes either method throw
 * IllegalArgumentException.
 */
package com.hazz.kotlinmvp.utils

import android.content.Context

/**
 * The app's stored settings (login state, token, region, current watch, ...) in SharedPreferences.
 */
class WatchHistoryUtils {
    companion object {
        private const val FILE_NAME = "watch_history"

        @Suppress("UNCHECKED_CAST")
        operator fun <T> get(context: Context, key: String, default: T): T {
            val sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
            // get(ctx, "token", "") reads a string and get(ctx, "loginstate", false) reads a
            // boolean.
            return when (default) {
                is String -> sp.getString(key, default)
                is Boolean -> sp.getBoolean(key, default)
                else -> throw IllegalArgumentException("Unsupported type for key $key")
            } as T
        }

        fun put(context: Context, key: String, value: Any) {
            val editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
            when (value) {
                is String -> editor.putString(key, value)
                is Boolean -> editor.putBoolean(key, value)
                else -> throw IllegalArgumentException("Unsupported type for key $key")
            }
            editor.apply()
        }
    }
}
