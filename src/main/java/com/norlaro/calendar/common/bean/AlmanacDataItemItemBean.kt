package com.norlaro.calendar.common.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @description model
 */

data class AlmanacDataItemItemBean(
    @SerializedName("period") val period: String = "",//时辰（子时 型：数字1）
    @SerializedName("is_auspicious") val is_auspicious: Int,//时辰（1:吉，2:平，3：凶）
    @SerializedName("dos") val dos: String = "",  //宜
    @SerializedName("donts") val donts: String = ""  //忌
) : Serializable
