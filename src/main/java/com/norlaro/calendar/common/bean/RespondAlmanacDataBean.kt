/*
 * Uses the same error_code/error_message envelope as the other almanac responses, but Gson maps
 * data onto an AlmanacDataBean.
 */
package com.norlaro.calendar.common.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RespondAlmanacDataBean(
        @SerializedName("error_code") var error_code: Int,
        @SerializedName("error_message") var error_message: String? = "",
        @SerializedName("data") var data: AlmanacDataBean
): Serializable
