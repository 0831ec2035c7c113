/*
 * Order-state holder whose tran_state carries one of the OrderState integer codes.
 */
package com.norlaro.calendar.libs.subscribe.bean

import com.google.gson.annotations.SerializedName

class AliTranOrderState : BaseTranOrderState() {
    enum class OrderState(val value: Int) {
        PAYING(-1),  // 订单支付中
        PREORDER(0),
        SUCCESS(1),
        FAIL(2)
    }

    /**
     * Defaults to FAIL (2), so an absent tran_state reads as a failed order.
     */
    @SerializedName("tran_state")
    var tran_state = OrderState.FAIL.value
}
