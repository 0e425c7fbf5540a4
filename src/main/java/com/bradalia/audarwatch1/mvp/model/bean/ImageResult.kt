/*
 * Carries an image's name, URL, description and one extra text field as a Serializable data class.
 */
package com.bradalia.audarwatch1.mvp.model.bean

import java.io.Serializable

data class ImageResult(
        val name: String,
        val url: String,
        val desc: String,
        val extendOne: String)
    : Serializable {
    /**
     * Wraps each value in single quotes.
     */
    override fun toString(): String {
        return "ImageResult(" +
                "name='$name', " +
                "url='$url', " +
                "desc='$desc', " +
                "extendOne='$extendOne')"
    }
}
