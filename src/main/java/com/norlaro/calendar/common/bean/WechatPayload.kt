/*
 * Gson request body for WeChat payment calls. Every factory in the named companion attaches a new
 * Device.create(). Unlike SUBPayload, this class is not Serializable.
 */
package com.norlaro.calendar.common.bean

import com.norlaro.calendar.libs.subscribe.bean.WechatProduct
import com.google.gson.annotations.SerializedName

data class WechatPayload(
        @SerializedName("device") var device: Device? = null,
        @SerializedName("amount") var amount: Long = 0,
        @SerializedName("product_code") var product_code: String = "",
        @SerializedName("tran_id") var tran_id: String? = null,
        @SerializedName("size") val size: Int = 100
) {
    companion object WechatPayloadFactory {
        fun createDefault(): WechatPayload {
            return WechatPayload(
                    Device.create()
            )
        }

        fun createFromProduct(product: WechatProduct): WechatPayload {
            // amount is product.price converted with toLong(), and product_code is product.code;
            // tran_id stays null and size stays 100.
            return WechatPayload(
                    Device.create(),
                    amount = product.price.toLong(),
                    product_code = product.code
            )
        }

        fun createWithTranId(tran_id: String): WechatPayload {
            return WechatPayload(
                    Device.create(),
                    tran_id = tran_id
            )
        }
    }
}
