/*
 * Holds subscription page settings parsed from JSON. The data map keys a Style for each entry, and
 * each Style carries its module, close-button opacity, title text and a list of SKUs that name a
 * product id and a pay type.
 */
package com.norlaro.calendar.libs.subscribe.bean

import com.norlaro.calendar.libs.subscribe.enums.PayType
import com.norlaro.calendar.libs.subscribe.enums.SUBScene
import com.norlaro.calendar.libs.subscribe.enums.SUBStyle
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SubscribeUIConfig : Serializable {

    @JvmField
    @SerializedName("error_code")
    var errorCode = 0

    @JvmField
    @SerializedName("data")
    val styles: MutableMap<String, Style> = mutableMapOf()

    /**
     * The constructor is private, so code outside builds a Style through StyleFactory.create,
     * which binds it to one scene.
     */
    class Style private constructor(val scene: SUBScene) : Serializable {
        var isOnlineStyle = false
        var entrance = ""
        @SerializedName("module_id")
        var moduleId = "0"
        @SerializedName("module_name")
        var style: SUBStyle = scene.defaultStyle
        var closeButtonAlpha = 10
        // closeButtonAlpha is a percentage (0-100)
        val buttonAlpha: Float
            get() {
              // Converts the percentage to a fraction: the default of 10 gives 0.1f, and 100 gives
              // fully opaque 1.0f.
              return closeButtonAlpha * 0.01f
            }

        val skus: MutableList<SKU> = mutableListOf()
        var title = ""
        var description1 = ""

        companion object StyleFactory {
            fun create(subScene: SUBScene): Style {
                return Style(subScene)
            }
        }
    }

    /**
     * Both order and payType keep their defaults when omitted: order is 0 and payType is WECHAT.
     */
    data class SKU(var skuid: String = "", var payType: PayType = PayType.WECHAT, var order: Int = 0) :
        Serializable
}
