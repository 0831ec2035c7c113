/*
 * Serializable record of a membership purchase. It derives whether the membership is still active,
 * plus display strings for the pay type and the price.
 */
package com.norlaro.calendar.libs.subscribe.bean

import com.norlaro.calendar.R
import com.norlaro.calendar.application.MainApplication
import com.norlaro.calendar.libs.subscribe.enums.PayType
import java.io.Serializable

data class VipInfo(var productId: String = "", var payType: PayType = PayType.ALIPAY, var expire:Long = 0,
                   var usablePeriod: String = "", var period: String = "", var price: String = "", var payTime: String = ""
                   , var tran_id: String = "", var cur_tran_id: String = "", var autoRenew: String = "") : Serializable {
    val isVip: Boolean
        get() = expire > System.currentTimeMillis()
    val payTypeDesc: String
        get() = when(payType){
            PayType.ALIPAY -> MainApplication.getAppContext().resources.getString(R.string.sub_zfb)
            PayType.WECHAT -> MainApplication.getAppContext().resources.getString(R.string.sub_wechat)
            else -> "other"
        }
    val priceDesc: String
        get() =   try {
            when(payType){
                PayType.ALIPAY -> price
                // WeChat prices are divided by 100, so "1990" becomes "19.9".
                PayType.WECHAT -> (price.toFloat()/100).toString()
            }
        }catch (e: Exception){
            price
        }
}
