/*
 * Holds three string fields; the data modifier supplies equality and copy, and Serializable lets
 * an instance be passed as serialized data.
 */
package com.norlaro.calendar.libs.subscribe

import java.io.Serializable

data class WxUserInfo(
    val openid: String,
    val nickname: String,
    val headimgurl: String
):Serializable{
}
