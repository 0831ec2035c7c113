/*
 * Serializable, mutable holder of settings: confirm policy, download confirmation, native ad size,
 * banner refresh frequency and video playback options.
 */
package com.sdk.ad.config

import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.ADSize

import java.io.Serializable

class GDTConfig : Serializable {
    var confirmPolicy = true

    /**
     * true: 下载弹二次确认弹窗 false: 点击下载直接开始，默认为false
     */
    var downloadConfirm = false

    /**
     * 原生广告尺寸
     */
    var adNativeSize: ADSize? = null

    /**
     * 横幅刷新频次
     */
    var bannerRefresh = 0

    /**
     * 广告播放时的静音、自动播放参数配置
     */
    var videoOption: VideoOption? = null
}
