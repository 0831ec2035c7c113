/*
 * Declares the three suspend operations each payment channel implements: creating an order for a
 * product, checking an order's state by id, and loading products.
 */
package com.norlaro.calendar.libs.subscribe.pay

import com.norlaro.calendar.libs.subscribe.bean.ApiResponse
import com.norlaro.calendar.libs.subscribe.bean.BaseProduct
import com.norlaro.calendar.libs.subscribe.bean.CheckResult
import com.norlaro.calendar.libs.subscribe.bean.PreSubResult

interface PayStrategy {
    suspend fun createOrder(product: BaseProduct): PreSubResult
    suspend fun queryOrderState(orderId: String): CheckResult
    suspend fun queryProducts(): ApiResponse


}
