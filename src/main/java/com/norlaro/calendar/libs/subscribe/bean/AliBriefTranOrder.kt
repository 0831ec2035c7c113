/*
 * Gson-mapped, serializable summary of one transaction, with Kotlin fields named exactly as their
 * JSON keys.
 */
package com.norlaro.calendar.libs.subscribe.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AliBriefTranOrder : Serializable {
    @SerializedName("tran_start")
    var tran_start: Long = 0L

    @SerializedName("tran_state")
    var tran_state: Int = 0

    @SerializedName("tran_id")
    var tran_id = ""

    @SerializedName("product_id")
    var product_id = ""
}
