/*
 * Handles the result of a string HTTP request by logging the response body at info level under the
 * tag familyinfo.
 */
package com.bradalia.audarwatch1.ui.activity

import android.util.Log
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call

class SetImageToHeadViewCallback : StringCallback() {
    override fun onResponse(response: String, id: Int) {
        Log.i("familyinfo", response)
    }

    override fun onError(call: Call, e: Exception, id: Int) {
    }
}
