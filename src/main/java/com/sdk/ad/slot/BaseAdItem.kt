/*
 * Holds the slot fields shared by every ad item subclass, which their factories fill from the
 * server bean.
 */
package com.sdk.ad.slot

import com.sdk.ad.AdTypeInfo

open class BaseAdItem(
    val moduleId: Int,
    val adType: AdTypeInfo,
) {

    /**
     * 广告位
     */
    var advPos: String = ""

    /**
     * 第三方id
     */
    var slotId: String = ""
        private set

    /**
     * 第三方广告位id
     */
    var fbId: String = ""

    /**
     * 是否渲染
     * true渲染，false不渲染
     */
    var renderType: Boolean = true

    /**
     * 加载次数
     */
    var loadCount = 0

}
