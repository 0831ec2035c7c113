/*
 * Encrypts a string with DES under a key built from a second string, and returns the ciphertext as
 * URL-safe Base64 text.
 */
package com.sdk.statistic.crypto

import java.nio.charset.StandardCharsets
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

class DesEncryptor {

    companion object {
        @Throws(
            InvalidKeyException::class, NoSuchAlgorithmException::class, InvalidKeySpecException::class,
            BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class
        )
        fun encrypt(data: String, key: String): String {
            // DESKeySpec reads the first 8 bytes of the key's UTF-8 bytes, and throws
            // InvalidKeyException when there are fewer than 8.
            val dks = DESKeySpec(key.toByteArray())

            val keyFactory = SecretKeyFactory.getInstance("DES")
            val secretKey = keyFactory.generateSecret(dks)

            // using DES in ECB mode
            val cipher = Cipher.getInstance("DES")

            cipher.init(Cipher.ENCRYPT_MODE, secretKey)

            // The plaintext is encoded as UTF-8 before encryption, so non-ASCII characters
            // survive.
            val bytes = cipher.doFinal(data.toByteArray(StandardCharsets.UTF_8))
            // Base64 turns the binary ciphertext into text that a request body can carry.
            return Base64Encoder.encodeBase64UrlSafe(bytes)
        }
    }
}
