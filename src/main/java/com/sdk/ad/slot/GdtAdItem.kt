/*
 * Turns a ModuleDataItemBean plus an optional GDTConfig into a GdtAdItem through the companion
 * create. Bean fields give the tab id, render flag, position, first id and ad count. When the
 * config is present, it supplies the size, video options, banner refresh, download policy and
 * download dialog flag. A missing size falls back to full width and wrapped height.
 */
package com.sdk.ad.slot

import android.view.ViewGroup
import com.qq.e.ads.cfg.DownAPPConfirmPolicy
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.ADSize
import com.sdk.ad.AdTypeInfo
import com.sdk.ad.config.GDTConfig
import com.sdk.ad.net.bean.ModuleDataItemBean

class GdtAdItem(moduleId: Int, adType: AdTypeInfo) : BaseAdItem(moduleId, adType) {

    //开屏tabId
    var tabId: String? = null

    //广告个数
    var adCount = 1

    //广告大小
    var adSize: ADSize? = null

    //配置
    var videoOption: VideoOption? = null

    //广点通横幅广告刷新间隔
    var bannerRefresh: Int = 0

    //下载弹窗
    var downloadConfirm: Boolean = false

    //下载通知
    private var confirmPolicy: DownAPPConfirmPolicy = DownAPPConfirmPolicy.Default

    /**
     * confirmPolicy is private, so this setter is the only way to change it; create maps the
     * config's confirmPolicy flag to Default when true and to NOConfirm when false.
     */
    fun setConfirmPolicy(policy: DownAPPConfirmPolicy) {
        this.confirmPolicy = policy
    }

    companion object Factory {
        fun create(itemBean: ModuleDataItemBean, config: GDTConfig?): GdtAdItem {
            return GdtAdItem(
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
                //广告个数
                adCount = itemBean.fbAdvCount
                //其它
                config?.let {
                    //广告大小
                    adSize = it.adNativeSize
                    //配置
                    videoOption = it.videoOption
                    //广告刷新间隔
                    bannerRefresh = it.bannerRefresh
                    //下载通知
                    setConfirmPolicy(if (it.confirmPolicy)
                        DownAPPConfirmPolicy.Default
                    else
                        DownAPPConfirmPolicy.NOConfirm
                    )
                    //下载弹窗
                    downloadConfirm = it.downloadConfirm

                }
                //广告大小
                if (adSize == null) {
                    // This runs after the config block, so the fallback applies both when config
                    // is null and when its adNativeSize is null.
                    adSize = ADSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
        }
    }
}
