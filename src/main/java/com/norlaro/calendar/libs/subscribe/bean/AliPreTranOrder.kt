/*
 * Pre-order result adding the res_params order-parameter string to the inherited tran_id.
 */
package com.norlaro.calendar.libs.subscribe.bean

import com.google.gson.annotations.SerializedName

class AliPreTranOrder : BasePreTranOrder() {
    @SerializedName("res_params")
    var res_params = "" // 订单参数
}
