/*
 * Runs a GET on its own new thread and hands the result to a Callback. ServerTimeRequester adapts
 * that Callback to HttpRequestCallback.
 */
package com.sdk.ad.http

import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * One GET on a background thread; the callback runs on that thread.
 */
class HttpRequest(private val url: String) {

    interface Callback {
        fun onResponse(response: HttpResponse)

        fun onNetworkError(e: Exception)
    }

    interface HttpRequestCallback {
        fun onRequestFinished(response: HttpResponse)

        fun onException(e: Exception)
    }

    fun send(callback: Callback) {
        thread(name = "ad_http") {
            val response = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.connectTimeout = 15_000
                connection.readTimeout = 15_000
                val code = connection.responseCode
                // Status 400 and above is read from the error stream, which may be null and then
                // leaves the body null.
                val stream = if (code < 400) connection.inputStream else connection.errorStream
                HttpResponse(code, stream?.use { it.readBytes().toString(Charsets.UTF_8) })
            } catch (e: Exception) {
                callback.onNetworkError(e)
                return@thread
            }
            // This call is outside the try, so an exception thrown by onResponse is not reported
            // as a network error.
            callback.onResponse(response)
        }
    }
}
