/*
 * Carries a Serializable request of the given type, with optional coordinates. Both factories
 * attach a new DeviceE, but the constructor alone leaves device null.
 */
package com.norlaro.calendar.common.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CaiYunBean(
    @SerializedName("device") var device: DeviceE? = null,
    @SerializedName("longitude") var longitude: Double? = null,
    @SerializedName("latitude") var latitude: Double? = null,
    @SerializedName("type") var type: Int,
) : Serializable {
    companion object {
        @JvmStatic
        fun createCaiYunBean(type: Int): CaiYunBean {
            return CaiYunBean(device = DeviceE(), type = type)
        }

        /**
         * This overload also sets longitude and latitude; the other one leaves them null.
         */
        @JvmStatic
        fun createCaiYunBean(type: Int, longitude: Double, latitude: Double): CaiYunBean {
            return CaiYunBean(device = DeviceE(), longitude = longitude, latitude = latitude, type = type)
        }
    }
}
