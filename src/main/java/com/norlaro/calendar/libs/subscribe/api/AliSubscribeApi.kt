/*
 * Sends Alipay subscription requests. Each public method reads the subscribe host and builds a
 * fresh Retrofit client through createRetrofit, using a new AlipayInterceptor. It then makes one
 * SubscribeApi call that posts the SUBPayload. Every call passes the same fixed app argument plus
 * the current epoch milliseconds as a string, and returns the Gson-parsed AliSUBResponse. No state
 * survives between calls, so the methods need no call order.
 */
package com.norlaro.calendar.libs.subscribe.api

import com.norlaro.calendar.network.ApiConfig
import com.norlaro.calendar.api.SubscribeApi
import com.norlaro.calendar.interceptor.AlipayInterceptor
import com.norlaro.calendar.common.bean.SUBPayload
import com.norlaro.calendar.libs.subscribe.bean.AliPreTranOrder
import com.norlaro.calendar.libs.subscribe.bean.AliSUBResponse
import com.norlaro.calendar.libs.subscribe.bean.AliSubProduct
import com.norlaro.calendar.libs.subscribe.bean.AliSubTranOrder
import com.norlaro.calendar.libs.subscribe.bean.AliTranOrderState
import com.google.gson.GsonBuilder
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * 支付宝订阅相关API接口
 */
class AliSubscribeApi {

    /**
     * Auth runs before logging because OkHttp applies interceptors in the order they are added.
     * Gson writes null payload fields as JSON null instead of dropping them.
     */
    private fun createRetrofit(baseUrl:String,authInterceptor: Interceptor): Retrofit {

        // 日志拦截器
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            this.level = HttpLoggingInterceptor.Level.NONE
        }

        // OkHttpClient配置
        val client = OkHttpClient.Builder()
            .addInterceptor(authInterceptor)
            .addInterceptor(loggingInterceptor)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()

        // Gson配置
        val gson = GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .serializeNulls()
            .create()

        // Retrofit配置
        return Retrofit.Builder()
            .client(client)
            .baseUrl(baseUrl)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }


    /**
     * HTTP errors, and timeouts past 30 seconds, arrive as exceptions thrown from this suspend
     * call, not inside the returned response.
     */
    suspend fun checkSubscription(payload: SUBPayload): AliSUBResponse<Boolean> {
        // The host is read on every call, not cached here.
        val baseUrl = ApiConfig.getSubscribeHost()
        return createRetrofit(baseUrl,AlipayInterceptor())
            .create(SubscribeApi::class.java)
            .postAliSubscribeStatus(
                "YOUR_APP_ID",
                System.currentTimeMillis().toString(),
                payload
            )
    }

    /**
     * Polls one transaction order with the same client setup and arguments as the status check.
     */
    suspend fun queryTranOrderState(payload: SUBPayload): AliSUBResponse<AliTranOrderState> {
        val baseUrl = ApiConfig.getSubscribeHost()
        return createRetrofit(baseUrl,AlipayInterceptor())
            .create(SubscribeApi::class.java)
            .postAliTranOrderState("YOUR_APP_ID", System.currentTimeMillis().toString(), payload)
    }

    /**
     * Requests a pre-order; the response body is typed as AliPreTranOrder.
     */
    suspend fun createPreTranOrder(payload: SUBPayload): AliSUBResponse<AliPreTranOrder> {
        val baseUrl = ApiConfig.getSubscribeHost()
        return createRetrofit(baseUrl,AlipayInterceptor())
            .create(SubscribeApi::class.java)
            .postAliPreOrder("YOUR_APP_ID", System.currentTimeMillis().toString(), payload)
    }

    /**
     * The products come back as a list inside one AliSUBResponse wrapper.
     */
    suspend fun queryProducts(payload: SUBPayload): AliSUBResponse<List<AliSubProduct>> {
        val baseUrl = ApiConfig.getSubscribeHost()
        return createRetrofit(baseUrl,AlipayInterceptor())
            .create(SubscribeApi::class.java)
            .postAliSubProducts("YOUR_APP_ID", System.currentTimeMillis().toString(), payload)
    }

    /**
     * Fetches the order list the same way. Each call opens its own OkHttpClient, so no connections
     * are pooled across these methods.
     */
    suspend fun queryTranOrders(payload: SUBPayload): AliSUBResponse<List<AliSubTranOrder>> {
        val baseUrl = ApiConfig.getSubscribeHost()
        return createRetrofit(baseUrl,AlipayInterceptor())
            .create(SubscribeApi::class.java)
            .postAliSubTranOrders("YOUR_APP_ID", System.currentTimeMillis().toString(), payload)
    }

}
