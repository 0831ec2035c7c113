package com.norlaro.calendar.common.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @description 万年历数据model
 */

data class AlmanacDataBean(
    var lastTimeCache: Long = 0,
    @SerializedName("almanac_detail")
    val almanac_detail: AlmanacDataItemBean
) : Serializable
