/*
 * Requests the server time from the host's /time path for a cid and passes on either the answer or
 * the exception.
 */
package com.sdk.ad.http

import android.content.Context

object ServerTimeRequester {
    fun request(context: Context, cid: String, host: String, callback: HttpRequest.HttpRequestCallback) {
        HttpRequest("$host/time?cid=$cid").send(object : HttpRequest.Callback {
            override fun onResponse(response: HttpResponse) = callback.onRequestFinished(response)

            override fun onNetworkError(e: Exception) = callback.onException(e)
        })
    }
}
