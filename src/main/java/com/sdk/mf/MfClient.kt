/*
 * Wraps a request engine with the settings collected by its Builder. Callers chain the Builder
 * setters and then call build, which requires a config. They then call request. Construction
 * initializes the shared AbRequestManager with the context, and each request passes the builder
 * and the callback to its fetch.
 */
package com.sdk.mf

import android.content.Context
import com.sdk.mf.request.AbRequestManager

class MfClient(context: Context, private val builder: Builder) {

    private val engine: AbRequestManager?

    /**
     * 初始化
     */
    init {
        // Every MfClient refers to the same AbRequestManager object and calls init on it again.
        engine = AbRequestManager
        engine?.init(context)
    }

    /**
     * 请求升级
     */
    fun request(callback: ResponseCallback) {
        engine?.fetch(builder, callback)
    }


    /**
     * builder构建模式参数配置
     */
    class Builder(val context: Context, sids: Array<Int>) {

        var config: MfConfig? = null
            private set
        var sourceType = 0
            private set
        var entrance = 0
            private set
        var upgrade = 0
            private set
        /**
         * Stays -999 unless setChannel is called.
         */
        var channel: Int = -999
            private set
        var utmSource = ""
            private set
        var pollInterval = 0
            private set

        val sidList: String


        /**
         * Joins the ids with commas and drops the trailing one, so [3, 7] gives "3,7". An empty
         * array makes the end index -1, and the substring call throws.
         */
        init {
            val sb = StringBuilder()
            for (id in sids) {
                sb.append(id.toString()).append(",")
            }
            sidList = sb.substring(0, sb.length -1)
        }


        /**
         * 渠道号
         */
        fun setChannel(channel: Int) = apply { this.channel = channel }

        /**
         * utm来源
         */
        fun setUtmSource(utm_source: String) = apply { this.utmSource = utm_source }


        /**
         * 设置sourceType
         */
        fun setSourceType(sourceType: Int) = apply { this.sourceType = sourceType }

        /**
         * 设置config
         */
        fun setConfig(config: MfConfig) = apply { this.config = config }

        /**
         * 设置入口
         */
        fun setEntrance(entrance: EntranceEnum) = apply { this.entrance = entrance.value }

        /**
         * 设置升级/更新
         */
        fun setUpgrade(isupgrade: UpgradeEnum) = apply { this.upgrade = isupgrade.value }

        /**
         * 轮询间隔
         */
        fun setPollInterval(hour: Int) = apply { this.pollInterval = hour }

        /**
         * build
         */
        fun build(): MfClient {
            require(context != null)
            // Throws IllegalArgumentException when setConfig was never called.
            require(config != null)
            return MfClient(context, this)
        }
    }

    companion object {
        /**
         * 调试开关
         */
        fun setDebug(debug: Boolean) {
            // Sets the flag that MfLog checks on every log call; the flag starts as true.
            MfLog.debugEnabled = debug
        }
    }
}
