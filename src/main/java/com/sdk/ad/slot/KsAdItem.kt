/*
 * Creates a KsAdItem from a ModuleDataItemBean and an optional KSConfig. It then builds a KsScene
 * from the slot id, the ad count and the config size, and keeps it in scene.
 */
package com.sdk.ad.slot

import com.kwad.sdk.api.KsScene
import com.sdk.ad.AdTypeInfo
import com.sdk.ad.config.KSConfig
import com.sdk.ad.net.bean.ModuleDataItemBean

class KsAdItem(moduleId: Int, adType: AdTypeInfo) : BaseAdItem(moduleId, adType) {

    //开屏tabId
    var tabId: String? = null

    //广告场景
    var scene: KsScene? = null


    companion object Factory {
        fun create(itemBean: ModuleDataItemBean, config: KSConfig?): KsAdItem {

            return KsAdItem(
                itemBean.moduleId,
                AdTypeInfo(itemBean.advDataSource, itemBean.onlineAdvType)
            ).apply {

                tabId = itemBean.fbTabId

                //渲染
                renderType = itemBean.render_type

                this.advPos = itemBean.fbAdvPos.toString()

                itemBean.fbIds?.let {
                    fbId = it[0]
                }

                // This must follow the fbIds step because the scene id is parsed from fbId, so
                // fbId must be a decimal number after trimming for toLong to succeed.
                val builder = KsScene.Builder(fbId.trim().toLong())
                //广告个数
                    .adNum(itemBean.fbAdvCount)
                //广告大小
                config?.let {

                    // Only positive sizes reach the builder, so a width or height of zero leaves
                    // that dimension unset.
                    if (it.size.width > 0) {
                        builder.width(it.size.width)
                    }
                    if (it.size.height > 0) {
                        builder.height(it.size.height)
                    }
                }
                scene = builder.build()

            }
        }
    }
}
