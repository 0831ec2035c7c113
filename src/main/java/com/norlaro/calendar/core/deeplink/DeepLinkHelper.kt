/*
 * Sets a process-wide flag whenever a deep link is parsed, logging its host and params value;
 * isReenteringViaDeepLink reads that flag.
 */
package com.norlaro.calendar.core.deeplink

import android.net.Uri
import com.norlaro.calendar.log.AppLog as CommerceLog

/**
 * DeepLink 拉起 App 的记录：同一进程内 DeepLink 已拉起过 App 时，再次拉起视为重新进入
 */
object DeepLinkHelper {

    private var entered = false

    fun isReenteringViaDeepLink(): Boolean = entered

    fun parseDeepLink(uri: Uri) {
        entered = true
        CommerceLog.log("DeepLink_Helper", "[解析Deeplink] host=${uri.host} params=${uri.getQueryParameter("params")}")
    }
}
