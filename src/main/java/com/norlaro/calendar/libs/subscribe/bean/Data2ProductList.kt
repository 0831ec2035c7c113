/*
 * Gson payload whose goods_list array becomes a list of WechatProduct entries.
 */
package com.norlaro.calendar.libs.subscribe.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Data2ProductList (
    @SerializedName("goods_list")    val list : List<WechatProduct>
): Serializable
