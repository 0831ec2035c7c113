/*
 * Volley POST request that carries a list of beans. The list is serialized to a JSON array once,
 * at construction. At send time the JSON is DES-encrypted, Base64-encoded and gzipped. Any HTTP
 * response is decoded into an UploadResponse for the success listener, which decides whether the
 * server accepted it. Errors hand the original list to the error listener. The error listener
 * given to super does nothing, because deliverError is overridden. Requests holding a single bean
 * can get a raised priority.
 */
package com.sdk.statistic.network

import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.sdk.statistic.bean.AbsDataBean
import com.sdk.statistic.crypto.DesEncryptor
import com.sdk.statistic.utils.LogUtils
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

class UploadRequest(private var queue: List<AbsDataBean>,
                    url: String,
                    private val successListener: Response.Listener<UploadResponse>?,
                    private val errorListener: Response.Listener<List<AbsDataBean>>?
) : Request<UploadRequest.UploadResponse>(1, url, { error: VolleyError? -> ignoreError(error) }) {

    // Both deliver methods read their listener under this lock before calling it.
    private val lock = Any()
    private var postData: String

    init {
        // Each bean writes its fields into a fresh JSONObject. An empty queue produces "[]".
        val array = JSONArray()
        queue.forEach {
            val json = JSONObject()
            it.toJson(json)
            array.put(json)
        }
        // The timeout starts at 30000 ms, with 1 retry. A backoff multiplier of 1 means the retry
        // waits the same 30 s.
        setRetryPolicy(DefaultRetryPolicy(30000, 1, 1f))
        postData = array.toString()
    }

    companion object {
        private fun ignoreError(error: VolleyError?) {
        }
    }

    class UploadResponse(val postData: String, val responseData: String, val queue: List<AbsDataBean>)

    override fun parseNetworkError(volleyError: VolleyError?): VolleyError {
        val networkResponse = volleyError?.networkResponse
        var string: String? = null
        if (volleyError != null && networkResponse != null) {
            if (networkResponse.data != null) {
                // The error body is decoded with the platform default charset. When there is no
                // response, null is logged instead.
                string = String(networkResponse.data, Charset.defaultCharset())
            }
        }
        LogUtils.log(string)
        return super.parseNetworkError(volleyError)
    }

    override fun parseNetworkResponse(response: NetworkResponse?): Response<UploadResponse> {
        var responseData:String = try {
            // parseCharset takes the charset from Content-Type and defaults to ISO-8859-1. An
            // illegal or unsupported charset name throws an IllegalArgumentException subclass,
            // which falls back to UTF-8.
            String(response!!.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers)))
        } catch (e: IllegalArgumentException) {
            String(response!!.data,  Charsets.UTF_8)
        }

        // postData and queue travel with the response so the listener can log them and return the
        // beans.
        return Response.success(UploadResponse(postData, responseData, queue), HttpHeaderParser.parseCacheHeaders(response))
    }

    override fun deliverResponse(response: UploadResponse?) {
        var listener: Response.Listener<UploadResponse>?
        synchronized(lock) {
            listener = successListener
        }
        listener?.onResponse(response)
    }

    override fun deliverError(volleyError: VolleyError?) {
        var listener: Response.Listener<List<AbsDataBean>>?
        synchronized(lock) {
            listener = errorListener
        }
        // The VolleyError is not passed on; only the beans of this request reach the listener.
        listener?.onResponse(queue)
    }

    @Throws(
        IOException::class, InvalidKeyException::class, NoSuchAlgorithmException::class,
        InvalidKeySpecException::class, BadPaddingException::class, IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    override fun getBody(): ByteArray {
        // The steps run in this order: JSON text, then DES, then URL-safe Base64, then bytes, then
        // gzip. The gzip step matches the Content-Encoding header.
        val source = DesEncryptor.encrypt(postData, "YOUR_KEY").toByteArray()
        return LogUtils.gzip(source)
    }

    override fun getHeaders(): Map<String, String> {
        val headers = LinkedHashMap<String, String>()
        headers["Content-Type"] = "application/json"
        headers["Content-Encoding"] = "gzip"        // 指定gzip
        return headers
    }

    // Example: a single bean with pn 1 gets HIGH priority, and one with pn 2 gets IMMEDIATE. Any
    // larger batch, or any other pn, falls back to the default priority.
    override fun getPriority(): Priority {
        val list = queue
        if (list.size == 1) {
            val memberInfo = list[0]
            if (memberInfo.pn == 1) {
                return Priority.HIGH
            } else if (memberInfo.pn == 2) {
                return Priority.IMMEDIATE
            }
        }
        return super.getPriority()
    }

    override fun getMethod(): Int {
        return 1
    }
}
