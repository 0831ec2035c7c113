package com.sdk.statistic.network

import com.qi.volley.Request
import com.qi.volley.VolleyError
import com.qi.volley.c
import com.qi.volley.h
import com.qi.volley.j
import com.qi.volley.toolbox.e_2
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
                    private val successListener: j.b<UploadResponse>?,
                    private val errorListener: j.b<List<AbsDataBean>>?
) : Request<UploadRequest.UploadResponse>(1, url, { error: VolleyError? -> ignoreError(error) }) {

    private val lock = Any()
    private var postData: String

    init {
        val array = JSONArray()
        queue.forEach {
            val json = JSONObject()
            it.toJson(json)
            array.put(json)
        }
        L(c(30000, 1, 1f))
        postData = array.toString()
    }

    companion object {
        private fun ignoreError(error: VolleyError?) {
        }
    }

    class UploadResponse(val postData: String, val responseData: String, val queue: List<AbsDataBean>)

    override fun E(volleyError: VolleyError?): VolleyError {
        val networkResponse = volleyError?.networkResponse
        var string: String? = null
        if (volleyError != null && networkResponse != null) {
            if (networkResponse.b != null) {
                string = String(networkResponse.b, Charset.defaultCharset())
            }
        }
        LogUtils.log(string)
        return super.E(volleyError)
    }

    override fun F(response: h?): j<UploadResponse> {
        var responseData:String = try {
            String(response!!.b, Charset.forName(e_2.d(response.c)))
        } catch (e: UnsupportedEncodingException) {
            String(response!!.b,  Charsets.UTF_8)
        }

        return j.c(UploadResponse(postData, responseData, queue), e_2.c(response))
    }

    override fun f(response: UploadResponse?) {
        var listener: j.b<UploadResponse>?
        synchronized(lock) {
            listener = successListener
        }
        listener?.a(response)
    }

    override fun e(volleyError: VolleyError?) {
        var listener: j.b<List<AbsDataBean>>?
        synchronized(lock) {
            listener = errorListener
        }
        listener?.a(queue)
    }

    @Throws(
        IOException::class, InvalidKeyException::class, NoSuchAlgorithmException::class,
        InvalidKeySpecException::class, BadPaddingException::class, IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    override fun j(): ByteArray {
        val source = DesEncryptor.encrypt(postData, "YOUR_KEY").toByteArray()
        return LogUtils.gzip(source)
    }

    override fun n(): Map<String, String> {
        val headers = LinkedHashMap<String, String>()
        headers["Content-Type"] = "application/json"
        headers["Content-Encoding"] = "gzip"        // 指定gzip
        return headers
    }

    override fun u(): Priority {
        val list = queue
        if (list.size == 1) {
            val memberInfo = list[0]
            if (memberInfo.getPn() == 1) {
                return Priority.HIGH
            } else if (memberInfo.getPn() == 2) {
                return Priority.IMMEDIATE
            }
        }
        return super.u()
    }

    override fun o(): Int {
        return 1
    }
}
