/*
 * Turns Base64 text back into a UTF-8 string by DES-decrypting it with a key built from a text
 * string. decrypt builds the key, sets up the cipher and decodes in one call, so nothing is kept
 * between calls.
 */
package com.sdk.ad.utils.crypto

import com.sdk.statistic.crypto.Base64Encoder
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

class DesCipher {

    companion object {
        /**
         * Decrypts Base64-encoded DES cipher text with the given key.
         */
        @Throws(
            InvalidKeyException::class,
            NoSuchAlgorithmException::class,
            InvalidKeySpecException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class,
            NoSuchPaddingException::class
        )
        fun decrypt(src: String, key: String): String {
            // DESKeySpec reads only the first 8 bytes of the key's UTF-8 form: a 10-byte key uses
            // 8 of them, and a 7-byte key throws InvalidKeyException.
            val dks = DESKeySpec(key.toByteArray())
            val keyFactory = SecretKeyFactory.getInstance("DES")
            val securekey = keyFactory.generateSecret(dks)
            val cipher = Cipher.getInstance("DES")
            cipher.init(Cipher.DECRYPT_MODE, securekey)
            val bytes = cipher.doFinal(Base64Encoder.decode(src))
            return String(bytes, Charsets.UTF_8)
        }
    }
}
