/*
 * Creates a TtmAdItem from a ModuleDataItemBean and an optional TTMConfig, storing each setting as
 * a plain property rather than in an SDK builder. The bean gives the tab id, position, render
 * flag, first id, ad count and page info parsed from its url. When the config is present, it gives
 * the splash, download, deep link, image size and orientation values.
 */
package com.sdk.ad.slot

import com.sdk.ad.AdTypeInfo
import com.sdk.ad.config.Size
import com.sdk.ad.config.TTMConfig
import com.sdk.ad.net.bean.ModuleDataItemBean
import kotlin.math.max

class TtmAdItem(moduleId: Int, adType: AdTypeInfo) : BaseAdItem(moduleId, adType) {

    //开屏tabId
    var tabId: String? = null

    //下载弹窗
    var downloadConfirm = false

    //开屏超时时间
    var splashTimeout: Int = 3000

    var imageAdSize: Size = Size(1080, 1920)
    /**
     * Set together with pageKey and pageParam from the first three '#'-separated parts of the bean
     * url; it stays -1 when the url is null or its first part is not a number.
     */
    var pageIndex = -1
    var pageKey: String = ""
    var pageParam: String = ""
    var adCount = 1
    var orientation: Int = 1

    var splashPreLoad = false

    var splashShake = false

    /**
     * 开屏 设置是否支持 DeepLink 跳转
     */
    private var supportDeepLink: Boolean? = null

    fun setSupportDeepLink(supportDeepLink: Boolean?) {
        this.supportDeepLink = supportDeepLink
    }

    companion object Factory {

        fun create(itemBean: ModuleDataItemBean, config: TTMConfig?): TtmAdItem {

            return TtmAdItem(
                itemBean.moduleId,
                AdTypeInfo(itemBean.advDataSource, itemBean.onlineAdvType)
            ).apply {

                tabId = itemBean.fbTabId

                this.advPos = itemBean.fbAdvPos.toString()
                //渲染
                renderType = itemBean.render_type
                //配置
                try {
                    // With "3#home", pageIndex becomes 3 and pageKey becomes home, but reading the
                    // third part throws; the catch swallows this, so pageParam stays empty.
                    itemBean.url?.let {
                        val arrPage = it.split("#")
                        if (arrPage != null) {
                            pageIndex = arrPage[0].toInt()
                            pageKey = arrPage[1]
                            pageParam = arrPage[2]
                        }
                    }

                } catch (e: Exception) {
                }

                itemBean.fbIds?.let {
                    fbId = it[0]
                }

                // Clamps the count to at least one, so an fbAdvCount of 0 or -2 gives 1.
                adCount = max(1, itemBean.fbAdvCount)

                // This is only an alias for the item itself, so the assignments below set its own
                // fields.
                val publicBuilder = this
                //配置
                config?.let {
                    //App启动开屏广告相关
                    publicBuilder.splashPreLoad = it.isSplashPreLoad
                    publicBuilder.splashShake = it.isSplashShake
                    //通知下载
                    publicBuilder.downloadConfirm = it.downloadConfirm
                    //超时时间
                    publicBuilder.splashTimeout = it.splashTimeout
                    //DeepLinks
                    it.supportDeepLink?.let {
                        publicBuilder.setSupportDeepLink(it)
                    }
                    //广告图片尺寸
                    it.imageAdSize?.let {
                        publicBuilder.imageAdSize = it
                    }

                    // With a config, splashTimeout and orientation are copied as given, so their
                    // defaults of 3000 and 1 hold only when config is null.
                    publicBuilder.orientation = it.orientation
                }

            }
        }
    }
}
