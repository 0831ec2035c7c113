/*
 * Describes the device in a second field layout, with each default computed when an instance is
 * built: the id from EventTracker, model and OS release from Build, language from the default
 * locale, and fixed literals for the rest.
 */
package com.norlaro.calendar.common.bean

import android.os.Build
import com.norlaro.calendar.libs.BuyTrackProxy
import com.norlaro.calendar.libs.EventTracker
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Locale

/**
 * user_type is 1 for a buying user and -1 otherwise, read when the object is built, so a later
 * change leaves existing objects as they were.
 */
data class DeviceE(
    @SerializedName("device_id")
    var device_id: String = EventTracker.getDeviceId(),
    @SerializedName("version_number")
    var version_number: Int = 36,
    @SerializedName("type")
    val type: Int = 1,
    @SerializedName("phone_model")
    var phone_model: String = Build.MODEL,
    @SerializedName("net_type")
    var net_type: String = "UNKNOWN",
    @SerializedName("system_version")
    var system_version: String = Build.VERSION.RELEASE,
    @SerializedName("package_name")
    var package_name: String = "com.example.calendar",
    @SerializedName("sim_country")
    var sim_country: String = "CN",
    @SerializedName("language")
    var language: String = Locale.getDefault().language.lowercase(Locale.ROOT),
    @SerializedName("user_type")
    var user_type: String =
        if (BuyTrackProxy.isBuyUser) "1" else "-1",
) : Serializable
