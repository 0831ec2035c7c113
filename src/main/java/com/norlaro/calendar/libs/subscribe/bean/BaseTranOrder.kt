/*
 * Serializable base for transaction orders, holding the tran_id read from JSON.
 */
package com.norlaro.calendar.libs.subscribe.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class BaseTranOrder : Serializable{
    @SerializedName("tran_id")
    var tran_id: String = ""
}
