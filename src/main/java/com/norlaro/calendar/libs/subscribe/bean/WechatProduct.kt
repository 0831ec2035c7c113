/*
 * Adapts a WeChat product read from JSON to BaseProduct, using code as the product id and a fixed
 * WECHAT pay type.
 */
package com.norlaro.calendar.libs.subscribe.bean

import com.norlaro.calendar.libs.subscribe.enums.PayType
import com.google.gson.annotations.SerializedName

data class WechatProduct(
    @SerializedName("code") var code: String = "",
    @SerializedName("name") var name: String = ""
) : BaseProduct() {
    override val productId: String
        get() = code

    override val payType: PayType
        get() = PayType.WECHAT

    /**
     * The inherited price divided by 100 as a float, so a price of 1800 gives 18.0.
     */
    val wechatSubPeriod: Float
        get() = this.price / 100.0F

    val discountDuration: String
        get() = this.description
}
