/*
 * Returns a new PayStrategy for the given PayType.
 */
package com.norlaro.calendar.libs.subscribe.pay

import com.norlaro.calendar.libs.subscribe.enums.PayType
import com.norlaro.calendar.libs.subscribe.server.wx.WXServerImpl
import com.norlaro.calendar.libs.subscribe.server.zfb.ZFBServerImpl

object PayStrategyFactory {
    fun createStrategy(payType: PayType): PayStrategy {
        // The when has no else branch, so a new PayType constant fails to compile until it gets a
        // branch here.
        return when (payType) {
            PayType.WECHAT -> WXServerImpl()
            PayType.ALIPAY -> ZFBServerImpl()
        }
    }
}
