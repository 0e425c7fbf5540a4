/*
 * Codes that ExceptionHandle stores in its errorCode.
 */
package com.king.kotlinmvp.net.exception

object ErrorStatus {
    const val UNKNOWN_ERROR = 1002
    const val SERVER_ERROR = 1003
    const val NETWORK_ERROR = 1004
}
