/*
 * Generic Gson envelope for server replies, carrying an error code, a message and a typed data
 * payload.
 */
package com.norlaro.calendar.libs.subscribe.bean

import com.norlaro.calendar.libs.subscribe.enums.PayType
import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class BaseResponse<T>: Serializable {
    @SerializedName("error_code")
    var error_code: Int = 0

    @SerializedName("error_message")
    var error_message: String = ""
    @SerializedName("data")
    var data: T? = null

    var mCacheExpireTime: Long = 0 //缓存有效期

    /**
     * Defaults to ALIPAY unless assigned.
     */
    var payType: PayType = PayType.ALIPAY

}
