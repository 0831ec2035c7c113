/*
 * Sends one JSON POST through DesRequestInterceptor and captures what leaves it with a second
 * interceptor that answers 200 itself, so no network is used. The captured request is checked for
 * the added api_key and timestamp query parameters and the X-Crypto header. Its X-Signature is
 * then recomputed as an HMAC-SHA256 over method, path, query and the plain JSON, and its body is
 * DES-decrypted back to that JSON, which shows the signature covers the body before encryption.
 */
package com.norlaro.calendar

import android.util.Base64
import com.norlaro.calendar.interceptor.DesRequestInterceptor
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DesRequestInterceptorTest {

    @Test
    fun requestIsSignedOverThePlainBodyThenDesEncrypted() {
        var sent: Request? = null
        val client = OkHttpClient.Builder()
            .addInterceptor(DesRequestInterceptor())
            .addInterceptor(Interceptor { chain ->
                sent = chain.request()
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                    .message("OK").body("{}".toResponseBody()).build()
            })
            .build()
        val json = """{"city":"北京"}"""
        client.newCall(
            Request.Builder().url("http://localhost/ISO1910005")
                .post(json.toRequestBody("application/json".toMediaType())).build()
        ).execute().close()

        val request = sent!!
        assertEquals("YOUR_DES_API_KEY", request.url.queryParameter("api_key"))
        // toLong throws if the timestamp is not numeric, which fails the test.
        assertNotNull(request.url.queryParameter("timestamp")!!.toLong())
        assertEquals("des", request.header("X-Crypto"))

        // The signed text is four newline-joined parts; encodedQuery is taken as sent, so
        // parameter order and encoding must match what the interceptor signed.
        val signed = "POST\n/ISO1910005\n${request.url.encodedQuery}\n$json"
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec("YOUR_DES_SIGNING_KEY".toByteArray(), "HmacSHA256"))
        assertEquals(Base64.encodeToString(mac.doFinal(signed.toByteArray()), Base64.NO_WRAP), request.header("X-Signature"))

        // The key text is read as Base64 in either alphabet; the first 8 bytes are the DES key.
        val key = Base64.decode(DesRequestInterceptor.encryptionKey, Base64.URL_SAFE).copyOf(8)
        val cipher = Cipher.getInstance("DES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "DES"))
        // The body on the wire is Base64 text of the DES ciphertext, decoded with NO_WRAP before
        // decryption.
        val body = Buffer().also { request.body!!.writeTo(it) }.readUtf8()
        assertEquals(json, String(cipher.doFinal(Base64.decode(body, Base64.NO_WRAP))))
    }
}
