/*
 * Serializable base for purchasable products. Subclasses override productId and payType, Gson
 * fills price and description from JSON, and the remaining display fields start at zero or empty.
 */
package com.norlaro.calendar.libs.subscribe.bean

import com.norlaro.calendar.libs.subscribe.enums.PayType
import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class BaseProduct : Serializable{

    open val productId: String
        get() = ""

    open val payType: PayType
        get() = PayType.ALIPAY
    var isOnlyWechatPay: Boolean = false

    @SerializedName("price")
    var price: Float = 0f
    @SerializedName("description")
    var description: String = ""
    var fakePrice: Float = 0f
    var fakeCycle: String = ""
    var recommend: String = ""
    var index: Int = 0
}
