package com.sdk.mf.security

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Reads the A/B server's answer: Base64 text of DES/ECB/PKCS5 cipher text, keyed by the first 8
 * bytes of the app key. An answer that cannot be read comes back as a failed answer,
 * {"success":false}, in the server's own response shape.
 */
object Decryptor {

    fun decrypt(key: String, data: String): String = try {
        val cipher = Cipher.getInstance("DES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray().copyOf(8), "DES"))
        String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), Charsets.UTF_8)
    } catch (e: Exception) {
        "{\"success\":false}"
    }
}
