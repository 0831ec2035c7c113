/*
 * Gson-mapped response envelope that pairs an error code and a nullable message with an
 * AlmanacScopeBean payload.
 */
package com.norlaro.calendar.common.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RespondAlmanacBean(
        @SerializedName("error_code") var error_code: Int,
        @SerializedName("error_message") var error_message: String? = "",
        @SerializedName("data") var data: AlmanacScopeBean
): Serializable
