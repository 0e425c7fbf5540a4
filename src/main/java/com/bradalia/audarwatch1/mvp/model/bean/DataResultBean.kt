/*
 * Holds four read-only strings as a Serializable data class, so equality, hashCode and copy come
 * from all four values.
 */
package com.bradalia.audarwatch1.mvp.model.bean

import java.io.Serializable

data class DataResultBean(
        val title: String,
        val content: String,
        val poster: String,
        val url: String
) : Serializable {
    override fun toString(): String {
        return "DataResultBean(title='$title', content='$content', poster='$poster', url='$url')"
    }
}
