/*
 * Declares the Retrofit endpoints for subscription purchases: product and goods lists, pre-orders,
 * order verification, and order and subscription status queries. Every method is a suspend
 * function, so callers must run it inside a coroutine, and it returns the parsed response object
 * instead of an Observable. Each request sends api_key and timestamp as query parameters and a
 * payload object as its body. The Ali-prefixed calls take SUBPayload and return AliSUBResponse.
 * The Wechat-prefixed calls take WechatPayload and return WechatSUBResponse.
 */
package com.norlaro.calendar.api

import com.norlaro.calendar.common.bean.SUBPayload
import com.norlaro.calendar.common.bean.WechatPayload
import com.norlaro.calendar.libs.subscribe.bean.AliPreTranOrder
import com.norlaro.calendar.libs.subscribe.bean.AliSUBResponse
import com.norlaro.calendar.libs.subscribe.bean.AliSubProduct
import com.norlaro.calendar.libs.subscribe.bean.AliSubTranOrder
import com.norlaro.calendar.libs.subscribe.bean.AliTranOrderState
import com.norlaro.calendar.libs.subscribe.bean.Data2ProductList
import com.norlaro.calendar.libs.subscribe.bean.WechatPreTranOrder
import com.norlaro.calendar.libs.subscribe.bean.WechatSUBResponse
import com.norlaro.calendar.libs.subscribe.bean.WechatTranOrderState
import retrofit2.http.POST
import retrofit2.http.Query

interface SubscribeApi {
    /**
     * 查询产品列表
     * */
    @POST("ISO1980002")
    suspend fun postAliSubProducts(
        @Query("api_key") apiKey: String,
        @Query("timestamp") timestamp: String,
        @retrofit2.http.Body payload: SUBPayload
    ): AliSUBResponse<List<AliSubProduct>>

    /**
     * 查询用户订单交易信息
     * */
    @POST("ISO1980001")
    suspend fun postAliSubTranOrders(
        @Query("api_key") apiKey: String,
        @Query("timestamp") timestamp: String,
        @retrofit2.http.Body payload: SUBPayload
    ): AliSUBResponse<List<AliSubTranOrder>>

    /**
     * 预下单订单
     * */
    @POST("ISO1980003")
    suspend fun postAliPreOrder(
        @Query("api_key") apiKey: String,
        @Query("timestamp") timestamp: String,
        @retrofit2.http.Body payload: SUBPayload
    ): AliSUBResponse<AliPreTranOrder>

    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path
     * segment in the base URL, while the ISO paths resolve relative to the base URL.
     */
    @POST("/api/v1/advance_order")
    suspend fun postWechatPreOrder(
        @Query("api_key") apiKey: String,
        @Query("timestamp") timestamp: String,
        @retrofit2.http.Body payload: WechatPayload
    ): WechatSUBResponse<WechatPreTranOrder>

    /**
     * This call uses the same WechatPayload type as the pre-order call, and the order it checks is
     * identified only by what that payload carries.
     */
    @POST("/api/v1/verify_order")
    suspend fun postWechatVerifyOrder(
        @Query("api_key") apiKey: String,
        @Query("timestamp") timestamp: String,
        @retrofit2.http.Body payload: WechatPayload
    ): WechatSUBResponse<WechatTranOrderState>


    /**
     * 查询订单交易信息
     * */
    @POST("ISO1980005")
    suspend fun postAliTranOrderState(
        @Query("api_key") apiKey: String,
        @Query("timestamp") timestamp: String,
        @retrofit2.http.Body payload: SUBPayload
    ): AliSUBResponse<AliTranOrderState>


    /**
     * 查询用户订阅状态
     * */
    @POST("ISO1980006")
    suspend fun postAliSubscribeStatus(
        @Query("api_key") apiKey: String,
        @Query("timestamp") timestamp: String,
        @retrofit2.http.Body payload: SUBPayload
    ): AliSUBResponse<Boolean>

    /**
     * This path has no leading slash, unlike the other two Wechat endpoints, so it resolves under
     * any path segment in the base URL.
     */
    @POST("api/v1/goods")
    suspend fun getWechatGoods(
        @Query("api_key") apiKey: String,
        @Query("timestamp") timestamp: String,
        @retrofit2.http.Body payload: WechatPayload
    ): WechatSUBResponse<Data2ProductList>
}
