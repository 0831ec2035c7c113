/*
 * Sends batches of beans to a statistics server and reports each outcome through an
 * UploadCallback. init must run before upload: buildUrl reads the lateinit hosts, and without init
 * the request queue stays null, so add is skipped. upload wraps the list in an UploadRequest aimed
 * at the first host. On an HTTP response, ResponseListener calls onSuccess only when the JSON
 * field "sc" equals "SUCCESS", and calls onFailure otherwise. On a transport error, ErrorListener
 * receives the original list and calls onFailure.
 */
package com.sdk.statistic.network

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.sdk.statistic.bean.AbsDataBean
import com.sdk.statistic.utils.LogUtils
import org.json.JSONArray
import org.json.JSONObject

object StatisticUploader {

    private val handlerThread = HandlerThread("statistic-network-thread")

    private var initialized = false
    private lateinit var hosts: Array<String>
    private var productId:String = ""
    private var productKey:String = ""

    private var requestQueue : RequestQueue? = null

    /**
     * Runs once, when the object is first accessed, so the thread starts before any upload.
     */
    init {
        handlerThread.start()
        Handler(handlerThread.looper)
    }

    fun isInitialized():Boolean {
        return initialized
    }

    /**
     * Calling init again replaces the hosts and product values, but keeps the first RequestQueue
     * and the Context it was built with.
     */
    fun init(context: Context, hosts:Array<String>, productId:String, productKey:String) {
        this.hosts = hosts
        this.productId = productId
        this.productKey = productKey
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context)
        }
        initialized = true
   }

   private fun buildUrl(hostIndex:Int) : String {
       return "http://" + hosts[hostIndex] +
            "/e/" + productId + "/" + productKey + "/" + LogUtils.encodeTimestamp(LogUtils.currentTimestamp())
   }

    fun upload(context: Context, queue: List<AbsDataBean>, listener: UploadCallback) {
        // Only hosts[0] is used, and the timestamp is fixed when the request is built, so a Volley
        // retry resends to the same URL.
        var url = buildUrl(0)

        val request = UploadRequest(queue, url,  ResponseListener(url, listener), ErrorListener(url, listener))
        requestQueue?.add(request)

    }

    interface UploadCallback {
        fun onSuccess(data:List<AbsDataBean>?)
        fun onFailure(data:List<AbsDataBean>?)
    }

    /**
     * Serves as the error path: UploadRequest.deliverError passes it the request's own bean list.
     */
    class ErrorListener(private val url:String, private val listener: UploadCallback) : Response.Listener<List<AbsDataBean>> {
        override fun onResponse(response: List<AbsDataBean>?) {
            if (LogUtils.isDebug()) {
                response?.forEach {
                    LogUtils.log("Upload static data fail, data:$it")
                }
                LogUtils.log("Upload static data fail, current url:$url")
            }
            listener.onFailure(response)
        }
    }

    class ResponseListener(private val url:String, private val listener: UploadCallback) : Response.Listener<UploadRequest.UploadResponse> {

        override fun onResponse(response: UploadRequest.UploadResponse?) {
            // Null or unparsable response text is caught here and yields null, which later counts
            // as failure.
            val responseJson:JSONObject? = try {
                JSONObject(response?.responseData)
            } catch (e:Exception) {
                e.printStackTrace()
                null
            }

           // A missing "sc" gives "" from optString, and a null object gives a null receiver,
           // whose equals returns false here, so both cases are treated as failure.
           val success:Boolean = responseJson?.optString("sc").equals("SUCCESS")

            if (success) {
                if (LogUtils.isDebug()) {

                    val postArray = JSONArray(response?.postData)
                    if (LogUtils.isDebug()) {
                        for (i in 0 until postArray.length()) {
                            LogUtils.log("upload data successfully ${postArray.length()}: $i : ${postArray.get(i)}")
                        }
                        LogUtils.log("Upload static data success, current url:$url")
                    }
                }
                // response.queue is the same list that was handed to upload, so the caller gets
                // back exactly the beans it sent.
                listener.onSuccess(response?.queue)
            } else {
                if (LogUtils.isDebug()) {
                   LogUtils.log("upload data failed: ${response?.postData}")
                   LogUtils.log("Upload static data fail, current url:$url")
                }
                listener.onFailure(response?.queue)
            }
        }
    }
}
