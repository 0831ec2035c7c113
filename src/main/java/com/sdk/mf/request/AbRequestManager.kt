/*
 * Sends the signed config request through one shared Volley queue and turns its outcome into
 * callback results and statistics events. init must run first: until then requestQueue is null and
 * fetch queues nothing. On success, the body is decrypted with RequestConfig.appKey, each sid gets
 * a status and a retention event, and the callback gets the decrypted JSON. On a null body or a
 * Volley error, each sid gets a failure event with mfId "-1" and position -1, and the callback
 * gets onError.
 */
package com.sdk.mf.request

import android.content.Context
import android.content.res.Resources
import com.sdk.mf.MfClient
import com.sdk.mf.ResponseCallback
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.sdk.mf.request.signed.builder.RequestBuilder
import com.sdk.mf.security.Decryptor
import com.sdk.mf.stat.AbStatistics.reportRetention
import com.sdk.mf.stat.AbStatistics.reportStatus
import org.json.JSONObject
import kotlin.concurrent.thread

object AbRequestManager{
    private var resources: Resources? = null

    private var requestQueue: RequestQueue? = null

    // Reports the failure for every sid on a background thread
    private fun recordFailure(sids: String , mfId :String ,position :Int , errorCode:String,errorMsg :String ){
        thread {
            // sids is comma-separated. For example, "3,7" sends two pairs of events, while an
            // empty string still sends one pair for an empty sid.
            for (sid in sids.split(",")) {
                reportStatus(sid, errorCode, errorMsg)
                reportRetention(sid, mfId, position)
            }
        }
    }

    // Reports the received config for every sid on a background thread
    private fun parseResponse(sids: String , response:String){

            thread {
                // Invalid JSON or a missing key ends the loop silently at that sid, and sids
                // already reported stay reported.
                try{
                    val sidArray = sids.split(",")
                    val jsonObject = JSONObject(response)
                    val jsonObject2 = jsonObject.getJSONObject("datas")

                    for (sid in sidArray){
                        // A single sid reads "infos". Several sids each read their own key; for
                        // example, sids "3,7" reads infos_3 and then infos_7.
                        val infoJsonObject = jsonObject2.getJSONObject(if(sidArray.size == 1) "infos" else "infos_"+sid)
                        val position = infoJsonObject.getInt("filter_id")
                        val mfId = infoJsonObject.getInt("mf_id")

                        reportStatus(sid,"200","")
                        reportRetention(sid,mfId.toString(),position)

                    }
                }catch (e : Exception){}
            }
    }

    class FetchSuccessListener(private val builder : MfClient.Builder ,private val callback: ResponseCallback?) : Response.Listener<String> {

        override fun onResponse(response: String?) {
            // With no callback, the body is neither decrypted nor reported.
            callback?.let {
                if(response!=null){
                    val appInfoJsonString = Decryptor.decrypt(RequestConfig.appKey, response)
                    parseResponse(builder.sidList, appInfoJsonString)
                    it.onResponse(appInfoJsonString)
                }else{
                    recordFailure(builder.sidList,"-1",-1,"200","在ab后台拿到的数据是【 null 】的")
                    it.onError("在ab后台拿到的数据是【 null 】的")
                }

            }
        }

    }

    class FetchErrorListener(private val builder : MfClient.Builder ,private val callback: ResponseCallback?) :Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError?) {

            var statusCode  = -1
            var errorMsg = "未知异常"
            // The code falls back to -1 and the default message when the error or its network
            // response is null, for example on a timeout with no response.
            error.let {
                statusCode = error?.networkResponse?.statusCode ?: -1
                errorMsg = error?.localizedMessage?: "未知异常"
            }
            recordFailure(builder.sidList,"-1",-1,statusCode.toString(),errorMsg)
            // The callback message is the error message followed by the status code, so a null
            // error gives "null-1".
            callback?.onError(error?.message +statusCode.toString())
        }

    }

    fun fetch(param: MfClient.Builder  , callback: ResponseCallback?) {

        requestQueue?.add(
                RequestBuilder(param)
                        .buildRequest(FetchSuccessListener(param, callback),
                        FetchErrorListener(param, callback))
        )

    }

    /**
     * Only the first call's context supplies the resources and the queue; later calls keep them.
     */
    fun init(context: Context): AbRequestManager {
        if (AbRequestManager.resources == null) {
            AbRequestManager.resources=context.resources
        }
        if (AbRequestManager.requestQueue == null) {
            AbRequestManager.requestQueue = Volley.newRequestQueue(context)
        }

        return this
    }
}
