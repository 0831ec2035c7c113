/*
 * Sends WeChat subscription requests the same way as the Alipay client, but with the WeChat
 * subscribe host and a new WechatInterceptor on each call. Each of the three methods builds its
 * own Retrofit client and posts a WechatPayload with a fixed first argument and the current epoch
 * milliseconds as a string. Each returns a Gson-parsed WechatSUBResponse, and nothing is shared
 * between calls.
 */
package com.norlaro.calendar.libs.subscribe.api

import com.norlaro.calendar.network.ApiConfig
import com.norlaro.calendar.api.SubscribeApi
import com.norlaro.calendar.interceptor.WechatInterceptor
import com.norlaro.calendar.common.bean.WechatPayload
import com.norlaro.calendar.libs.subscribe.bean.Data2ProductList
import com.norlaro.calendar.libs.subscribe.bean.WechatPreTranOrder
import com.norlaro.calendar.libs.subscribe.bean.WechatSUBResponse
import com.norlaro.calendar.libs.subscribe.bean.WechatTranOrderState
import com.google.gson.GsonBuilder
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * 微信订阅相关API接口
 */
class WechatSubscribeApi {

    /**
     * Auth is added before logging so it runs first. retryOnConnectionFailure lets OkHttp retry a
     * failed connection before the call fails.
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
     * Order state is read through the verify-order endpoint and typed as WechatTranOrderState.
     */
    suspend fun queryTranOrderState(payload: WechatPayload): WechatSUBResponse<WechatTranOrderState> {
        // The WeChat host is looked up on every call, separately from the Alipay host.
        val baseUrl = ApiConfig.getSubscribeByWechatHost()
        return createRetrofit(baseUrl,WechatInterceptor())
            .create(SubscribeApi::class.java)
            .postWechatVerifyOrder("", System.currentTimeMillis().toString(), payload)
    }

    /**
     * Asks the server for a pre-order; timeouts and HTTP errors are thrown from this suspend call.
     */
    suspend fun createPreTranOrder(payload: WechatPayload): WechatSUBResponse<WechatPreTranOrder> {
        val baseUrl = ApiConfig.getSubscribeByWechatHost()
        return createRetrofit(baseUrl,WechatInterceptor())
            .create(SubscribeApi::class.java)
            .postWechatPreOrder("", System.currentTimeMillis().toString(), payload)
    }

    /**
     * Products arrive wrapped once as Data2ProductList rather than as a plain list.
     */
    suspend fun queryProducts(payload: WechatPayload): WechatSUBResponse<Data2ProductList> {
        val baseUrl = ApiConfig.getSubscribeByWechatHost()
        return createRetrofit(baseUrl,WechatInterceptor())
            .create(SubscribeApi::class.java)
            .getWechatGoods("", System.currentTimeMillis().toString(), payload)
    }

}
