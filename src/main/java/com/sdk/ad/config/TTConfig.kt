package com.sdk.ad.config

import java.io.Serializable

/**
 * 头条相关参数设置
 */
class TTConfig : Serializable {
    /**
     * 是否支持deeplink
     */
    var supportDeepLink: Boolean? = null

    /**
     * 设置APP下载是否提示用户
     * true: 下载弹二次确认弹窗
     * false: 点击下载直接开始
     * 默认为true
     */
    var downloadConfirm = true

    /**
     * 开屏超时时间
     */
    var splashTimeout = 3000

    /**
     * 模板广告接受的尺寸
     */
    var expressViewAcceptedSize: Size? = null

    /**
     * 图片广告尺寸
     */
    var imageAcceptSize: Size? = null

    /**
     * 屏幕方向，默认为1
     */
    var orientation = 1
}
