/*
 * Holds one list of almanac day summaries along with the next_cursor and conform_count values read
 * from JSON.
 */
package com.norlaro.calendar.common.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * lastTimeCache comes first with a default, so positional construction must supply it before
 * next_cursor.
 */
data class AlmanacScopeBean(
    var lastTimeCache: Long = 0,
    @SerializedName("next_cursor") val next_cursor: Int,
    @SerializedName("conform_count") val conformCount: Int,
    @SerializedName("almanac_simplifys") val almanacSimplifys: List<AlmanacScopeItemBean>,
) : Serializable
