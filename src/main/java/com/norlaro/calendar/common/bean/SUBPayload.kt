/*
 * Subscription request body whose JSON keys come from the SerializedName annotations. Each
 * companion factory starts from a fresh Device.create() and sets only the fields its request
 * needs. Unset fields stay null, with pay_provider at 0 and phone empty.
 */
package com.norlaro.calendar.common.bean

import com.norlaro.calendar.libs.subscribe.bean.AliSubProduct
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SUBPayload(
        @SerializedName("device") var device: Device? = null,
        @SerializedName("product_id") var product_id: String? = null,
        @SerializedName("pay_provider") var pay_provider: Int = 0,
        @SerializedName("attach_info") var attach_info: String? = null,
        @SerializedName("tran_id") var tran_id: String? = null,
        @SerializedName("cur_tran_id") var cur_tran_id: String? = null,
        @SerializedName("phone") var phone: String = ""
): Serializable {

    companion object {
        @JvmStatic
        fun createSUBPayload(): SUBPayload {
            val device = Device.create()
            return SUBPayload(device)
        }

        @JvmStatic
        fun createPreSubPayload(product: AliSubProduct): SUBPayload {
            val device = Device.create()
            return SUBPayload(
                    device = device,
                    product_id = product.product_id,
                    pay_provider = 1
            )
        }

        @JvmStatic
        fun createCheckOrderStatePayload(tran_id: String): SUBPayload {
            val device = Device.create()
            return SUBPayload(
                    device = device,
                    tran_id = tran_id
            )
        }

        @JvmStatic
        fun createCancelAutoSubPayload(tran_id: String, cur_tran_id: String): SUBPayload {
            val device = Device.create()
            return SUBPayload(
                    device = device,
                    tran_id = tran_id,
                    cur_tran_id = cur_tran_id
            )
        }

        @JvmStatic
        fun createBindPhonePayload(tran_id: String, cur_tran_id: String, phone: String): SUBPayload {
            val device = Device.create()
            return SUBPayload(
                    device = device,
                    pay_provider = 1,
                    tran_id = tran_id,
                    cur_tran_id = cur_tran_id,
                    phone = phone
            )
        }
    }
}
