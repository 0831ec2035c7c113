/*
 * Adapts the Wechat subscription API to PayStrategy. Order checks and pre-orders build a
 * WechatPayload, call WechatSubscribeApi and wrap the reply in CheckResult or PreSubResult.
 * queryProducts looks in a companion-held response, then in LocalCache, then on the network, and
 * stores a fresh reply in both caches.
 */
package com.norlaro.calendar.libs.subscribe.server.wx

import com.norlaro.calendar.application.MainApplication
import com.norlaro.calendar.data.LocalCache
import com.norlaro.calendar.common.bean.WechatPayload
import com.norlaro.calendar.libs.subscribe.api.WechatSubscribeApi
import com.norlaro.calendar.libs.subscribe.bean.ApiResponse
import com.norlaro.calendar.libs.subscribe.bean.BaseProduct
import com.norlaro.calendar.libs.subscribe.bean.CheckResult
import com.norlaro.calendar.libs.subscribe.bean.Data2ProductList
import com.norlaro.calendar.libs.subscribe.bean.PreSubResult
import com.norlaro.calendar.libs.subscribe.bean.WechatProduct
import com.norlaro.calendar.libs.subscribe.bean.WechatSUBResponse
import com.norlaro.calendar.libs.subscribe.pay.PayStrategy
import java.util.concurrent.TimeUnit

class WXServerImpl : PayStrategy {

    private val api by lazy {  WechatSubscribeApi() }

    override suspend fun queryOrderState(tranId: String): CheckResult {
        return CheckResult(api.queryTranOrderState(WechatPayload.createWithTranId(tranId)))
    }

    override suspend fun createOrder(product: BaseProduct): PreSubResult {
        // The cast throws ClassCastException if the caller passes any BaseProduct that is not a
        // WechatProduct.
        return PreSubResult(api.createPreTranOrder(WechatPayload.createFromProduct( product as WechatProduct)))
    }

    override suspend fun queryProducts(): ApiResponse {
        // memory cache first, then disk cache, then the network
        if (cachedResponse != null && cachedResponse!!.mCacheExpireTime > System.currentTimeMillis()) {
            return ApiResponse(cachedResponse!!)
        }

        val localCacheUtil = LocalCache.getInstance(MainApplication.appContext)
        // This key must match the one used in put below.
        val localProductListJson = localCacheUtil.getAsObject("wx_product_list")
        if (localProductListJson != null) {
            try {
                val localProductList = localProductListJson as WechatSUBResponse<Data2ProductList>
                // The disk copy is kept in memory even when stale; a network reply then replaces
                // it.
                cachedResponse = localProductList
                if (cachedResponse!!.mCacheExpireTime > System.currentTimeMillis()) {
                    return ApiResponse(localProductList)
                }
            } catch (e: Exception) {
                // A failed cast only logs, so a corrupt disk entry falls through to the network.
                e.printStackTrace()
            }
        }

        val response = api.queryProducts(WechatPayload.createDefault())
        // Expiry is four hours from now: fetched at 10:00, the cache serves until 14:00.
        response.mCacheExpireTime = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(4)
        cachedResponse = response
        // only persist a non-empty product list
        if (response.data?.list?.isNotEmpty() == true) {
            LocalCache.getInstance(MainApplication.appContext).put("wx_product_list", response)
        }
        return ApiResponse(response)
    }

    companion object {

        /**
         * Lives in the companion, so every instance shares one cached response.
         */
        private var cachedResponse: WechatSUBResponse<Data2ProductList>? = null

    }
}
