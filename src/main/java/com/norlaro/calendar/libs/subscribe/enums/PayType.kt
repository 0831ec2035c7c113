/*
 * Maps the two payment channels to fixed string values and back.
 */
package com.norlaro.calendar.libs.subscribe.enums

import androidx.annotation.Keep

@Keep
enum class PayType(val value: String) {
    WECHAT("WECHAT"),
    ALIPAY("ALIPAY");

    /**
     * The match is exact and case-sensitive, so "alipay" or any unknown value yields WECHAT.
     */
    companion object {
        /**
         * 通过value找到对应的枚举实例
         *
         * @param value 要查找的value
         * @return 对应的枚举实例，如果没有找到则返回WECHAT
         */
        @JvmStatic
        fun matchVal(value: String): PayType = values().find { it.value == value } ?: WECHAT
    }

}
