/*
 * Describes one day within an AlmanacScopeBean list, with each field read by Gson from its
 * annotated JSON key.
 */
package com.norlaro.calendar.common.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AlmanacScopeItemBean(
    val index: Int,
    @SerializedName("solar_calendar") val solarCalendar: String,
    @SerializedName("lunar_calendar") val lunarCalendar: String,
    @SerializedName("gan_zhis") val ganZhis: String,
    @SerializedName("day_of_week") val dayOfWeek: Int,
    @SerializedName("duty_god") val dutyGod: String,
    @SerializedName("twelve_god") val twelveGod: String,
    @SerializedName("te_constellation") val teConstellation: String,
) : Serializable
