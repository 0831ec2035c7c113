/*
 * Gson payload holding one batch of WechatTranOrder records plus a cursor string.
 */
package com.norlaro.calendar.libs.subscribe.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Data2TranOrders (
    @SerializedName("content")    val content : List<WechatTranOrder>,
    @SerializedName("cursor")    val cursor : String = ""
): Serializable{
    /**
     * Hands back the content list itself rather than a copy.
     */
    fun getContentList():List<WechatTranOrder>{
        return content
    }
}
