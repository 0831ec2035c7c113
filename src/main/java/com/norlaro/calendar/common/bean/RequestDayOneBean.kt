/*
 * Wraps a DeviceE under the device key, building fresh DeviceE defaults per instance.
 */
package com.norlaro.calendar.common.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RequestDayOneBean (
    @SerializedName("device")
    val device:DeviceE = DeviceE()
) : Serializable
