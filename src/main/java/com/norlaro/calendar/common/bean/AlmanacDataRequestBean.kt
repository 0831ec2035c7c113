package com.norlaro.calendar.common.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @description 万年历数据请求参数
 */

data class AlmanacDataRequestBean(
    @SerializedName("device") var device: DeviceE = DeviceE(),
    @SerializedName("query_date") var query_date: String
) : Serializable
