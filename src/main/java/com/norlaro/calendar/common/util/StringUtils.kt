/*
 * Treats both the empty string and the literal text "null" as empty.
 */
package com.norlaro.calendar.common.util

object StringUtils {

    fun isEmptyOrNull(str: String): Boolean {
        return if (str.isEmpty()) {
            true
        } else str == "null"

    }
}
