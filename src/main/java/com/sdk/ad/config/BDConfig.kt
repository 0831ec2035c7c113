package com.sdk.ad.config

import java.io.Serializable

/**
 * Implements Serializable, so any field added here must also be serializable.
 */
class BDConfig : Serializable {
    /**
     * 设置APP下载是否提示用户
     * true: 下载弹二次确认弹窗
     * false: 点击下载直接开始
     * 默认为true
     */
    var downloadConfirm = true
}
