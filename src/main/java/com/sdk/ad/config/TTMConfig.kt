package com.sdk.ad.config

import java.io.Serializable

/**
 * Defaults differ from TTConfig: 1080 x 1920 image size, splash shake on, and supportDeepLink
 * false rather than null.
 */
class TTMConfig : Serializable {
    /**
     * 图片尺寸
     */
    var imageAdSize: Size = Size(1080, 1920)

    /**
     * 是否预加载
     */
    var isSplashPreLoad: Boolean = false

    /**
     * 设置APP下载是否提示用户
     * true: 下载弹二次确认弹窗
     * false: 点击下载直接开始
     * 默认为true
     */
    var downloadConfirm = true

    /**
     * 开屏是否摇一摇
     */
    var isSplashShake = true

    /**
     * 开屏超时时间
     */
    var splashTimeout = 3000

    /**
     * 屏幕方向，默认为1
     */
    var orientation = 1

    /**
     * 是否支持deeplink
     */
    var supportDeepLink: Boolean? = false
}
