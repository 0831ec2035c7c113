package com.norlaro.calendar.libs.subscribe.bean

import com.google.gson.annotations.SerializedName

//微信交易订单状态
class WechatTranOrderState : BaseTranOrderState() {
    //支付状态 true支付成功 false未支付
    @SerializedName("pay_success")
    var pay_success = false
}
