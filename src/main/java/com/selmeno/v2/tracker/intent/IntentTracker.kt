/*
 * Turns an incoming deep-link Uri into a TTKInfo marked as a deep link and passes it to the
 * listener. Pre-recognition and today-attribution both go through parseIntent with the same Uri,
 * while the activation and install-check callbacks do nothing here.
 */
package com.selmeno.v2.tracker.intent

import android.content.Context
import android.net.Uri
import com.selmeno.v2.TTKInfo
import com.selmeno.v2.TTKLog
import com.selmeno.v2.Tracker

class IntentTracker: TrackerListener {
    override fun onPreRecognize(context: Context, ksData: Uri, callback: ActivationListener) {
        TTKLog.logInfo("【预识别】intent tracker 被调用")
        parseIntent(ksData, callback)
    }

    override fun onActivate(context: Context, callback: ActivationListener) {

    }

    override fun onTodayAttribution(context: Context, ksData: Uri, callback: ActivationListener) {
        TTKLog.logInfo("【今次份归因】intent trackerToday 被调用")
        parseIntent(ksData, callback)
    }

    /**
     * A missing channel, accountId or campaignName becomes an empty string, and a missing userFrom
     * becomes 1. A non-numeric userFrom such as "abc" makes toInt throw, so the listener gets
     * onFailure with code -1 instead.
     */
    private fun parseIntent(uri: Uri, callback: ActivationListener) {
        try {
            var ttkInfo = TTKInfo(Tracker.INTENT)
            ttkInfo.isDeeplink = true
            ttkInfo.channel = uri.getQueryParameter("channel") ?: ""
            ttkInfo.userFrom = uri.getQueryParameter("userFrom")?.toInt() ?: 1
            ttkInfo.accountId = uri.getQueryParameter("accountId") ?: ""
            ttkInfo.campaign = uri.getQueryParameter("campaignName") ?: ""
            ttkInfo.ad105UseCampaign = ttkInfo.campaign
            callback.onSuccess(ttkInfo)
        } catch (e: Exception) {
            TTKLog.logDebug(e.toString())
            callback.onFailure("解析intent 数据失败", -1)
        }
    }

    override fun onInstallCheck(context: Context, callback: ActivationListener) {
    }
}
