package com.sdk.ad.utils

import com.sdk.ad.utils.crypto.DesCipher

object ResponseUtils {
    /** The key the config server encrypts its answers with. */
    private const val CONFIG_KEY = "YOUR_AD_CONFIG_KEY"

    /**
     * The config answer is Base64 of DES(JSON).
     */
    fun decodeBody(body: String?): String {
        return DesCipher.decrypt(body ?: "", CONFIG_KEY)
    }
}
