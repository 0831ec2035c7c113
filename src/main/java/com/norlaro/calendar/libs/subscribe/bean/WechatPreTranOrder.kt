/*
 * Holds what Gson reads for a WeChat pre-transaction order: the provider's transaction id and a
 * nested block of WeChat signing values.
 */
package com.norlaro.calendar.libs.subscribe.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WechatPreTranOrder(
    @SerializedName("provider_tran_id") val provider_tran_id: String,
    @SerializedName("provider_wechat") val provider_wechat: ProviderWechat
) : BasePreTranOrder() {
    /**
     * All four values, the timestamp included, are kept as strings exactly as received.
     */
    data class ProviderWechat(
        //应用ID
        @SerializedName("app_id") val app_id: String,
        //随机字符串
        @SerializedName("noncestr") val noncestr: String,
        //时间戳
        @SerializedName("timestamp") val timestamp: String,
        //签名
        @SerializedName("sign") val sign: String
    ) : Serializable
}
