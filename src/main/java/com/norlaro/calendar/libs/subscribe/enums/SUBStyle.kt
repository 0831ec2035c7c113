/*
 * Names the layout styles by string value and maps a string back to a style.
 */
package com.norlaro.calendar.libs.subscribe.enums

import androidx.annotation.Keep
import java.io.Serializable

@Keep
enum class SUBStyle(val value: String) : Serializable {
    style1("1"),
    style2("2");

    /**
     * The lookup is exact, so "3" or any unmatched value falls back to style1.
     */
    companion object {
        /**
         * 通过value找到对应的枚举实例
         *
         * @param value 要查找的value
         * @return 对应的枚举实例，如果没有找到则返回style1
         */
        @JvmStatic
        fun matchVal(value: String): SUBStyle = values().find { it.value == value } ?: style1
    }

}
