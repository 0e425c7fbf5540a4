package com.bradalia.audarwatch1.api

object UriConstant {
    /**
     * The watch server; the login screen and the main screen set it from the chosen region.
     */
    @JvmField
    var BASE_URL = "https://www.china-server.example/"
}
