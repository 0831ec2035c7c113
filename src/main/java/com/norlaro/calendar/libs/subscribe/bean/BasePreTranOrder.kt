/*
 * Serializable base for pre-order responses, holding the Gson-mapped tran_id that AliPreTranOrder
 * inherits.
 */
package com.norlaro.calendar.libs.subscribe.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class BasePreTranOrder : Serializable {
    @SerializedName("tran_id")
    var tran_id: String = ""
}
