/*
 * Lists preset subscription scenes with their id value, default module id, default SKUs and
 * default style.
 */
package com.norlaro.calendar.libs.subscribe.enums

import androidx.annotation.Keep
import com.norlaro.calendar.libs.subscribe.bean.SubscribeUIConfig
import java.io.Serializable

@Keep
enum class SUBScene(
    val value: String,
    val defaultModuleId: String ,
    val defaultSkus: List<SubscribeUIConfig.SKU> = ArrayList(),
    val defaultStyle: SUBStyle
) : Serializable {
    /**
     * The only scene offers one Alipay SKU and opens in style2.
     */
    scene1("1", "", arrayListOf(SubscribeUIConfig.SKU("fengherili.renew.weekly01", PayType.ALIPAY, 0)), SUBStyle.style2);
}
