/*
 * Carries an almanac-scope request that Gson writes under the snake_case keys from each
 * @SerializedName. By default it asks for one day starting today, with start_date formatted as
 * yyyy-MM-dd from the system date at the moment the object is built.
 */
package com.norlaro.calendar.common.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.time.LocalDate
import java.time.format.DateTimeFormatter

data class AlmanacScopeRequestBean(
    @SerializedName("device") var device: DeviceE = DeviceE(),
    @SerializedName("start_date") var start_date: String =
        DateTimeFormatter.ofPattern("yyyy-MM-dd").format(LocalDate.now()),
    @SerializedName("days_count") var days_count: Int = 1,
    @SerializedName("just_week")
    var just_week: Int = 2,
    @SerializedName("dos") var dos: String = "",
    @SerializedName("donts") var donts: String = "",
    @SerializedName("start_id") var start_id:Int? =null,
    @SerializedName("size") var size:Int? = null
) : Serializable {

    companion object {
        /**
         * Every other field keeps its default, including a new DeviceE.
         */
        fun createWithStartDate(start: String): AlmanacScopeRequestBean {
            return AlmanacScopeRequestBean(start_date = start)
        }
    }
}
