/*
 * Base Gson model for the error_code and error_message fields that responses share.
 */
package com.cs.bd.buytracker.data.http.model.audit

import com.google.gson.annotations.SerializedName

open class ComResponse {

    @SerializedName("error_code")
    val status: Int = 0

    @SerializedName("error_message")
    private val message: String? = null

}
