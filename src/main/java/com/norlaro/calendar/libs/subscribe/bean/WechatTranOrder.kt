/*
 * Mirrors a WeChat transaction order that Gson fills from snake_case JSON keys; any key missing
 * from the JSON leaves its field at the default.
 */
package com.norlaro.calendar.libs.subscribe.bean

import com.google.gson.annotations.SerializedName

//微信交易订单
class WechatTranOrder : BaseTranOrder() {
    //支付渠道
    @SerializedName("pay_provider")
    var pay_provider = 0

    //价格
    @SerializedName("price")
    var price: Long = 0

    /**
     * Long.formatDateTime in this package can render this value as yyyy/MM/dd HH:mm:ss text.
     */
    @SerializedName("tran_end")
    var tran_end: Long = 0

    //交易类型
    @SerializedName("tran_type")
    var tran_type: Int = 0

    //商品编码
    @SerializedName("product_code")
    var product_code: String = ""

    //商品描述
    @SerializedName("body")
    var body: String = ""

    //商品详情
    @SerializedName("detail")
    var detail: String = ""

    //附加数据
    @SerializedName("attach_info")
    var attach_info: String = ""

    //交易状态 1:交易成功
    @SerializedName("tran_state")
    var tran_state: Int = 4

    @SerializedName("out_tran_id")
    var out_tran_id: String = ""

    //提供商交易标识
    @SerializedName("provider_tran_id")
    var provider_tran_id: String = ""

    //结果描述
    @SerializedName("result_desc")
    var result_desc: String = ""

    /**
     * Only state 1 counts as success, and the default is 4, so an order whose JSON lacks
     * tran_state reads as not ok.
     */
    val isOk: Boolean
        get() = tran_state == 1
}
