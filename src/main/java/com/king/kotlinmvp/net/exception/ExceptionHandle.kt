/*
 * Turns a failed request's throwable into a short message and records its category in the shared
 * errorCode. Timeouts, refused connections and unknown hosts count as network errors. JSON parse
 * failures and HTTP error replies count as server errors. Anything else is unknown.
 */
package com.king.kotlinmvp.net.exception

import com.google.gson.JsonParseException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class ExceptionHandle {
    companion object {
        /**
         * Set by handleException to the code of the last error it handled.
         */
        var errorCode = ErrorStatus.UNKNOWN_ERROR

        fun handleException(e: Throwable): String {
            e.printStackTrace()
            val errorMsg: String
            when (e) {
                is SocketTimeoutException, is ConnectException, is UnknownHostException -> {
                    errorMsg = "Network error"
                    errorCode = ErrorStatus.NETWORK_ERROR
                }
                is JsonParseException -> {
                    errorMsg = "Unreadable reply from the server"
                    errorCode = ErrorStatus.SERVER_ERROR
                }
                is retrofit2.HttpException -> {
                    // An HTTP 404 reply gives "Server error 404".
                    errorMsg = "Server error " + e.code()
                    errorCode = ErrorStatus.SERVER_ERROR
                }
                else -> {
                    errorMsg = "Unknown error"
                    errorCode = ErrorStatus.UNKNOWN_ERROR
                }
            }
            return errorMsg
        }
    }
}
