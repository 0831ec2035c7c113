/*
 * Adapts the Alipay subscription API to PayStrategy. Order checks and pre-orders build an
 * SUBPayload, call AliSubscribeApi and wrap the reply. queryProducts first tries a shared
 * in-memory response, then a LocalCache entry under "ali_product_list", then AliSubscribeApi. A
 * network reply gets a four-hour expiry and is cached.
 */
package com.norlaro.calendar.libs.subscribe.server.zfb

import com.norlaro.calendar.application.MainApplication
import com.norlaro.calendar.data.LocalCache
import com.norlaro.calendar.common.bean.SUBPayload
import com.norlaro.calendar.libs.subscribe.api.AliSubscribeApi
import com.norlaro.calendar.libs.subscribe.bean.AliSUBResponse
import com.norlaro.calendar.libs.subscribe.bean.AliSubProduct
import com.norlaro.calendar.libs.subscribe.bean.ApiResponse
import com.norlaro.calendar.libs.subscribe.bean.BaseProduct
import com.norlaro.calendar.libs.subscribe.bean.CheckResult
import com.norlaro.calendar.libs.subscribe.bean.PreSubResult
import com.norlaro.calendar.libs.subscribe.pay.PayStrategy
import java.util.concurrent.TimeUnit

class ZFBServerImpl : PayStrategy {

    private val api by lazy {  AliSubscribeApi() }

    override suspend fun queryOrderState(tranId: String): CheckResult {
        return CheckResult(api.queryTranOrderState(SUBPayload.createCheckOrderStatePayload(tranId)))
    }

    override suspend fun createOrder(product: BaseProduct): PreSubResult {
        // Any BaseProduct other than AliSubProduct makes this cast throw.
        return PreSubResult(api.createPreTranOrder(SUBPayload.createPreSubPayload( product as AliSubProduct)))
    }

    override suspend fun queryProducts(): ApiResponse {
        // memory cache first, then disk cache, then the network
        if (cachedResponse != null && cachedResponse!!.mCacheExpireTime > System.currentTimeMillis()) return ApiResponse(cachedResponse!!)

        val localCacheUtil = LocalCache.getInstance(MainApplication.appContext)
        // This key must match the one used in put below.
        val localProductListJson = localCacheUtil.getAsObject("ali_product_list")
        if (localProductListJson != null) {
            try {
                val localProductList = localProductListJson as AliSUBResponse<List<AliSubProduct>>
                // Even an expired disk copy becomes the memory cache until the network reply
                // overwrites it.
                cachedResponse = localProductList
                if (cachedResponse?.mCacheExpireTime!! > System.currentTimeMillis()) {
                    return ApiResponse(cachedResponse!!)
                }
            } catch (e: java.lang.Exception) {
                // Cast errors are logged and swallowed, leaving the network as the fallback.
                e.printStackTrace()
            }
        }

        val response = api.queryProducts(SUBPayload.createSUBPayload())
        // For example, a reply stored at 09:00 stays valid until 13:00.
        response.mCacheExpireTime = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(4)
        cachedResponse = response
        // only persist a non-empty product list
        if (response.data?.isNotEmpty() == true) {
            LocalCache.getInstance(MainApplication.appContext).put("ali_product_list", response)
        }
        return ApiResponse(response)
    }

    companion object {

        /**
         * A companion field, so all ZFBServerImpl instances read and write this one response.
         */
        private var cachedResponse: AliSUBResponse<List<AliSubProduct>>? = null

    }
}
