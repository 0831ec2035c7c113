/*
 * Response envelope whose data field Gson fills with an AlmanacDayOneBean; error_message is
 * nullable, so readers must handle null.
 */
package com.norlaro.calendar.common.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RespondAlmanacDayOneBean(
        @SerializedName("error_code") var error_code: Int,
        @SerializedName("error_message") var error_message: String? = "",
        @SerializedName("data") var data: AlmanacDayOneBean
): Serializable
