/*
 * Gson-mapped record of a subscription transaction with pay, expiry and renewal details, plus a
 * validity check against the current time.
 */
package com.norlaro.calendar.libs.subscribe.bean

import com.google.gson.annotations.SerializedName

class AliSubTranOrder : BaseTranOrder() {
    @SerializedName("cur_tran_id")
    var cur_tran_id = ""

    @SerializedName("product_id")
    var product_id = ""

    @SerializedName("auto_renew")
    var auto_renew: Int = 0

    @SerializedName("renewalPrice")
    var renewalPrice: String = ""

    @SerializedName("pay_date")
    var pay_date: Long = 0L

    @SerializedName("expires_date")
    var expires_date: Long = 0L

    @SerializedName("original_pay_date")
    var original_pay_date: Long = 0L

    /**
     * sub_period is a string code here, unlike the integer code in AliSubProduct.
     */
    @SerializedName("sub_period")
    var sub_period: String = ""

    @SerializedName("price")
    var price: String = ""

    @SerializedName("currency_code")
    var currency_code: String = ""

    /**
     * tran_id is inherited from BaseTranOrder. expires_date is compared to
     * System.currentTimeMillis, so it must be epoch milliseconds; with the default 0 the order is
     * never OK.
     */
    fun isOK(): Boolean {
        return tran_id.isNotEmpty() && cur_tran_id.isNotEmpty() && expires_date > System.currentTimeMillis()
    }

    val autoRenew: String
        get() {
            return if (auto_renew == 0) "" else ""
        }

    val subPeriod: String
        get() {
            return when (sub_period) {
                "0" -> ""
                "1" -> ""
                "2" -> ""
                else -> ""
            }
        }

}
