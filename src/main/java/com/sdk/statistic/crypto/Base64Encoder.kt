package com.sdk.statistic.crypto

import android.util.Base64

/**
 * Base64 without line breaks: the standard alphabet for request bodies and signatures, the
 * URL-safe one where the text travels in a URL.
 */
object Base64Encoder {

    @JvmStatic
    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    /**
     * Reads either alphabet, with or without padding.
     */
    @JvmStatic
    fun decode(text: String): ByteArray =
        Base64.decode(text.replace('-', '+').replace('_', '/'), Base64.NO_WRAP)

    @JvmStatic
    fun encodeBase64UrlSafe(bytes: ByteArray): String =
        Base64.encodeToString(bytes, Base64.NO_WRAP or Base64.URL_SAFE)
}
