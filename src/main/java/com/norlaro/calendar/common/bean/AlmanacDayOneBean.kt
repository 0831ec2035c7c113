/*
 * Models one day's almanac stick reading; Gson fills each property from the JSON key named in its
 * @SerializedName, and Serializable lets the whole object pass through Java serialization.
 */
package com.norlaro.calendar.common.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The climate property reads the JSON key loclimatess, not its own name, while lastTimeCache has
 * no annotation, so Gson matches it by field name and it stays 0 when the JSON lacks it.
 */
data class AlmanacDayOneBean(
    @SerializedName("sticks_num") val sticks_num: Int,
    @SerializedName("sticks_name") val sticks_name: String,
    @SerializedName("sticks_level") val sticks_level: String,
    @SerializedName("poems") val poems: String,
    @SerializedName("poems_explain") val poems_explain: String,
    @SerializedName("sticks_explain") val sticks_explain: String,
    @SerializedName("fortune") val fortune: String,
    @SerializedName("fleeting_time") val fleeting_time: String,
    @SerializedName("cause") val cause: String,
    @SerializedName("wealth") val wealth: String,
    @SerializedName("self") val self: String,
    @SerializedName("family") val family: String,
    @SerializedName("marriage") val marriage: String,
    @SerializedName("emigration") val emigration: String,
    @SerializedName("reputation") val reputation: String,
    @SerializedName("healthy") val healthy: String,
    @SerializedName("friendship") val friendship: String,
    @SerializedName("fengshui") val fengshui: String,
    @SerializedName("loss") val loss: String,
    @SerializedName("loclimatess") val climate: String,
    @SerializedName("transaction") val transaction: String,
    @SerializedName("travel") val travel: String,
    var lastTimeCache: Long = 0
) : Serializable
