/*
 * Holds device and app details for Gson, which writes each field under the key in its
 * SerializedName, and for Java serialization. The create factory fills only the device id,
 * language, country and a fixed version number of 36, while every other string field stays empty
 * until a caller sets it.
 */
package com.norlaro.calendar.common.bean

import com.norlaro.calendar.libs.EventTracker
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Locale

class Device : Serializable {
    @SerializedName("app_version_number")
    var app_version_number: Int = 0
    @SerializedName("did")
    var did: String = ""
    @SerializedName("dtype")
    val dtype: Int = 1
    @SerializedName("lang")
    var lang: String = ""
    @SerializedName("country")
    var country: String = ""
    @SerializedName("country_sim")
    var country_sim: String = ""
    @SerializedName("net_type")
    var net_type: String = ""
    @SerializedName("channel")
    var channel: String = ""
    @SerializedName("phone_model")
    var phone_model: String = ""
    @SerializedName("app_version_name")
    var app_version_name: String = ""
    @SerializedName("system_version_name")
    var system_version_name: String = ""

    companion object {
        @JvmStatic
        fun create(): Device {
            val device = Device()
            device.did = EventTracker.getDeviceId()
            // Locale.ROOT keeps the case mapping independent of the default locale, so the locale
            // en_US gives lang en and country US.
            device.lang = Locale.getDefault().language.lowercase(Locale.ROOT)
            device.country = Locale.getDefault().country.uppercase(Locale.ROOT)
            device.app_version_number = 36
            return device
        }
    }
}
