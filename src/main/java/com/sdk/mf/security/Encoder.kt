package com.sdk.mf.security

import android.util.Base64

/**
 * Base64 text of a signature, with android.util.Base64 flags (8: URL-safe).
 */
object Encoder {

    fun encode(bytes: ByteArray, flags: Int): String = Base64.encodeToString(bytes, flags or Base64.NO_WRAP)
}
