/*
 * A generic BaseResponse that sets the inherited payType to WECHAT when constructed, including for
 * subclasses.
 */
package com.norlaro.calendar.libs.subscribe.bean

import com.norlaro.calendar.libs.subscribe.enums.PayType

open class WechatSUBResponse<T> : BaseResponse<T>() {
    init {
        payType = PayType.WECHAT
    }
}
