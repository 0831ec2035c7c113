/*
 * Response base whose payType is set to PayType.ALIPAY during construction.
 */
package com.norlaro.calendar.libs.subscribe.bean

import com.norlaro.calendar.libs.subscribe.enums.PayType

open class AliSUBResponse<T> : BaseResponse<T>() {
    init {
        payType = PayType.ALIPAY
    }
}
