/*
 * Gson-mapped subscription product that always reports PayType.ALIPAY and turns its numeric period
 * codes into labels read from app resources.
 */
package com.norlaro.calendar.libs.subscribe.bean

import com.norlaro.calendar.R
import com.norlaro.calendar.application.MainApplication
import com.norlaro.calendar.libs.subscribe.enums.PayType
import com.google.gson.annotations.SerializedName

class AliSubProduct : BaseProduct() {
    @SerializedName("sub_period")
    var sub_period = 0

    @SerializedName("product_id")
    var product_id: String = ""

    @SerializedName("product_name")
    var product_name: String = ""

    @SerializedName("original_price")
    var original_price = 0.0f

    @SerializedName("currency_code")
    var currency_code: String = ""

    @SerializedName("sub_discount_type")
    var sub_discount_type = 0

    @SerializedName("sub_discount_price")
    var sub_discount_price = 0.0f

    @SerializedName("sub_discount_period")
    var sub_discount_period = 0

    @SerializedName("trial_period_type")
    var trial_period_type = 0

    @SerializedName("currency_symbol")
    var currency_symbol = ""

    /**
     * Exposes product_id as the common product id, so an absent JSON key leaves it empty.
     */
    override val productId: String
        get() = product_id

    override val payType: PayType
        get() = PayType.ALIPAY

    /**
     * Reads MainApplication.appContext on each access, so the application context must already be
     * set. Codes 0, 1 and 2 map to the week, monthly and season strings; any other value, for
     * example 3 or -1, yields the year string.
     */
    val subPeriod: String
        get() {
            val context = MainApplication.appContext
            return when (sub_period) {
                0 -> {
                    context.resources.getString(R.string.sub_week)
                }
                1 -> {
                    context.resources.getString(R.string.sub_monthly)
                }
                2 -> {
                    context.resources.getString(R.string.sub_season)
                }
                else -> {
                    context.resources.getString(R.string.year)
                }
            }
        }

    /**
     * trial_period_type 0 appends the day label and any other value the month label;
     * sub_discount_period 7 with type 0 gives "7" followed by the text_day string.
     */
    val discountDuration: String
        get() {
            val context = MainApplication.appContext
            return if (trial_period_type == 0) {
                sub_discount_period.toString() + context.resources.getString(R.string.text_day)
            } else {
                sub_discount_period.toString() + context.resources.getString(R.string.text_month)
            }
        }

}
