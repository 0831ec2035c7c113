/*
 * Adds an X-Signature header, keyed by the app id and computed over the config path and a freshly
 * built query string.
 */
package com.sdk.mf.request.signed.builder

import com.sdk.mf.MfLog
import com.android.volley.Response
import com.sdk.mf.request.RequestConfig
import com.sdk.mf.request.signed.SignedRequest

internal class SignedRequestWithHeaders internal constructor(private var builder: RequestBuilder, listener: Response.Listener<String>, errorListener: Response.ErrorListener) : SignedRequest(builder.buildUrl(), listener, errorListener) {

    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        // The query string is rebuilt here instead of being taken from the URL, so it matches the
        // URL only while buildQueryString returns the same text both times.
        val signature = computeSignature(RequestConfig.configPath ,builder.appId ,builder.buildQueryString())
        MfLog.log(msg = "X-Signature :: $signature")
        headers["X-Signature"] = signature
        return headers
    }
}
