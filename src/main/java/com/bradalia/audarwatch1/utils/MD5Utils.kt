package com.bradalia.audarwatch1.utils

import java.security.MessageDigest

object MD5Utils {

    /**
     * Gives the MD5 of the string's UTF-8 bytes as lowercase hex, two digits per byte.
     */
    fun getMD5(s: String): String =
            MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
}
