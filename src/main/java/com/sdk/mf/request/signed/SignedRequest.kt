/*
 * A Volley string request that can compute an HMAC-SHA256 signature for a GET over the path and
 * query string.
 */
package com.sdk.mf.request.signed

import com.sdk.mf.MfLog
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.sdk.mf.security.Encoder
import com.sdk.mf.security.HmacSha256

open class SignedRequest internal constructor(url: String,
                               listener: Response.Listener<String>,
                               errorListener: Response.ErrorListener) : StringRequest(url, listener, errorListener) {

    // HMAC-SHA256 of the value, encoded with flag 8; empty string on failure
    private fun sign(secret:String , valueToDigest: String): String {
        // If digesting or encoding throws, an empty signature is returned and the header is still
        // sent.
        var signature = ""
        try {
            MfLog.log("Signature", valueToDigest)
            return Encoder.encode(HmacSha256.digest(secret , valueToDigest), 8)
        } catch (e: Exception) {
            MfLog.log(msg = "[SignalRequest::sign] 签名出错了 $e")
        }
        return signature
    }

    fun computeSignature(queryUri: String , secret :String, queryString: String): String {
        // Each part ends with a newline, for example "GET\n/cfg\ngzip=0&sid=...\n", so any change
        // to the path or the query changes the signature.
        val valueToDigest = "GET\n"+queryUri+"\n" + queryString + "\n"
        return sign(secret ,valueToDigest )
    }
}
