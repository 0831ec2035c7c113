/*
 * Creates a TtAdItem from a ModuleDataItemBean and an optional TTConfig by building an AdSlot that
 * holds the code id and ad count, plus the config's deep link, image size, express size,
 * orientation and load settings. The finished AdSlot is stored in adSlot. splashTimeout holds the
 * splash wait, which is 3000 unless the config gives a positive value. The context is used only to
 * convert the express view size.
 */
package com.sdk.ad.slot

import android.content.Context
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.sdk.ad.AdTypeInfo
import com.sdk.ad.config.TTConfig
import com.sdk.ad.display.DisplayUtil
import com.sdk.ad.net.bean.ModuleDataItemBean
import com.sdk.ad.utils.DebugLog

class TtAdItem(moduleId: Int, adType: AdTypeInfo) : BaseAdItem(moduleId, adType) {

    //配置
    var adSlot: AdSlot? = null

    //开屏tabId
    var tabId: String? = null

    //开屏超时时间
    var splashTimeout: Int = 3000

    companion object Factory {

        fun create(context: Context,itemBean: ModuleDataItemBean, config: TTConfig?): TtAdItem {
            return TtAdItem(
                itemBean.moduleId,
                AdTypeInfo(itemBean.advDataSource, itemBean.onlineAdvType)
            ).apply {

                tabId = itemBean.fbTabId

                this.advPos = itemBean.fbAdvPos.toString()

                //渲染
                renderType = itemBean.render_type
                itemBean.fbIds?.let {
                    fbId = it[0]
                }

                // This is built after the fbIds step, so the code id is the first entry of fbIds,
                // or empty when fbIds is null.
                val publicBuilder = AdSlot.Builder().setCodeId(fbId).setAdCount(itemBean.fbAdvCount)
                //配置
                config?.let {
                    //超时时间
                    if (it.splashTimeout > 0) {
                        // A config timeout of zero or less keeps the 3000 default.
                        splashTimeout = it.splashTimeout
                    }
                    //DeepLinks
                    it.supportDeepLink?.let {
                        publicBuilder.setSupportDeepLink(it)
                    }
                    //广告图片尺寸
                    it.imageAcceptSize?.let {
                        publicBuilder.setImageAcceptedSize(it.width, it.height)
                        DebugLog.logDebug("AdSdk_1.79", " builder.setImageAcceptedSize(${it.width}, ${it.height})")
                    }

                    // renderType was set from the bean earlier, so the express view size is
                    // applied only to slots whose bean asked for rendering.
                    if(renderType){
                        //头条模版广告尺寸
                        it.expressViewAcceptedSize?.let {
                            // Both dimensions pass through DisplayUtil.convertSize before reaching
                            // the builder, while the log line below prints the unconverted values.
                            publicBuilder.setExpressViewAcceptedSize(DisplayUtil.convertSize(context, it.width), DisplayUtil.convertSize(context, it.height))
                            DebugLog.logDebug("AdSdk_1.79", " builder.setExpressViewAcceptedSize(${it.width.toFloat()}, ${it.height.toFloat()})")
                        }
                    }

                    // Orientation, load type and render control are set only when a config is
                    // present.
                    publicBuilder.setOrientation(it.orientation)

                    // 加载模式
                    publicBuilder.setAdLoadType(TTAdLoadType.LOAD)
                    publicBuilder.supportRenderControl()

                }

                adSlot = publicBuilder.build()

            }
        }
    }
}
