/*
 * Holds the endpoint path used in the URL and signature, and the response decryption key.
 */
package com.sdk.mf.request

object RequestConfig{

    val configPath : String = "/cfg"

    var appKey : String = "YOUR_APP_KEY"
        private set
}
