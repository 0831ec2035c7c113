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
import retrofit2.z.o
import retrofit2.z.t

/**
 * Every call takes apiKey and timestamp as separate arguments. Ali calls pair SUBPayload with
 * AliSUBResponse, and WeChat calls pair WechatPayload with WechatSUBResponse.
 */
interface SubscribeApi {
    /**
     * 查询产品列表
     * */
    @o("ISO1980002")
    suspend fun postAliSubProducts(
        @t("api_key") apiKey: String,
        @t("timestamp") timestamp: String,
        @retrofit2.z.a payload: SUBPayload
    ): AliSUBResponse<List<AliSubProduct>>

    /**
     * 查询用户订单交易信息
     * */
    @o("ISO1980001")
    suspend fun postAliSubTranOrders(
        @t("api_key") apiKey: String,
        @t("timestamp") timestamp: String,
        @retrofit2.z.a payload: SUBPayload
    ): AliSUBResponse<List<AliSubTranOrder>>

    /**
     * 预下单订单
     * */
    @o("ISO1980003")
    suspend fun postAliPreOrder(
        @t("api_key") apiKey: String,
        @t("timestamp") timestamp: String,
        @retrofit2.z.a payload: SUBPayload
    ): AliSUBResponse<AliPreTranOrder>

    /**
     * With a leading slash this path resolves from the host root, dropping any path segment of the
     * base URL. getWechatGoods has no slash and resolves under it.
     */
    @o("/api/v1/advance_order")
    suspend fun postWechatPreOrder(
        @t("api_key") apiKey: String,
        @t("timestamp") timestamp: String,
        @retrofit2.z.a payload: WechatPayload
    ): WechatSUBResponse<WechatPreTranOrder>

    @o("/api/v1/verify_order")
    suspend fun postWechatVerifyOrder(
        @t("api_key") apiKey: String,
        @t("timestamp") timestamp: String,
        @retrofit2.z.a payload: WechatPayload
    ): WechatSUBResponse<WechatTranOrderState>


    /**
     * 查询订单交易信息
     * */
    @o("ISO1980005")
    suspend fun postAliTranOrderState(
        @t("api_key") apiKey: String,
        @t("timestamp") timestamp: String,
        @retrofit2.z.a payload: SUBPayload
    ): AliSUBResponse<AliTranOrderState>


    /**
     * 查询用户订阅状态
     * */
    @o("ISO1980006")
    suspend fun postAliSubscribeStatus(
        @t("api_key") apiKey: String,
        @t("timestamp") timestamp: String,
        @retrofit2.z.a payload: SUBPayload
    ): AliSUBResponse<Boolean>

    @o("api/v1/goods")
    suspend fun getWechatGoods(
        @t("api_key") apiKey: String,
        @t("timestamp") timestamp: String,
        @retrofit2.z.a payload: WechatPayload
    ): WechatSUBResponse<Data2ProductList>
}
