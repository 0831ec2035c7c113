/*
 * A portrait-only activity for deep links. If DeepLinkHelper reports re-entry through a deep link,
 * it just finishes. Otherwise it hands the intent's Uri to DeepLinkHelper.parseDeepLink, then
 * opens LaunchActivity and finishes. A missing intent or Uri only logs an error and still leads to
 * the launch screen.
 */
package com.norlaro.calendar.ui

import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.norlaro.calendar.log.AppLog as CommerceLog
import com.norlaro.calendar.base.activity.BaseActivity
import com.norlaro.calendar.core.deeplink.DeepLinkHelper
import com.norlaro.calendar.ui.splash.activity.LaunchActivity
import kotlinx.coroutines.delay

class DeepLinkActivity : BaseActivity() {

    private fun setupDeepLink() {
        val result: Boolean = DeepLinkHelper.isReenteringViaDeepLink()
        if (result) {
            CommerceLog.log("DeepLink_Activity", "[DeepLink检测] 通过DeepLink重新进入App")
            finish()
            return
        }
        parseDeepLinkIntent()
        // launchWhenResumed suspends this block while the activity is not resumed. The 200 ms wait
        // and the launch therefore happen in resumed state, and are cancelled if the activity is
        // destroyed first.
        lifecycleScope.launchWhenResumed {
            delay(200)
            openLaunchScreen()
        }
    }

    private fun openLaunchScreen() {
        LaunchActivity.start(this)
        // Finishing keeps this activity out of the back stack behind LaunchActivity.
        finish()
    }

    private fun parseDeepLinkIntent() {
        if (intent == null) {
            CommerceLog.error("DeepLink_Activity", "[解析Deeplink] 解析失败，intent为空，标记为正常启动")
            return
        }
        val data: Uri? = intent.data
        CommerceLog.log("DeepLink_Activity", "[解析Deeplink] 原始Uri: $data")
        if (data == null) {
            CommerceLog.error("DeepLink_Activity", "[解析Deeplink] 解析失败，源Uri为空")
            return
        }
        DeepLinkHelper.parseDeepLink(data)
    }

    override fun getLayoutId() = -1

    override fun initView() {}

    override fun initData() {}

    override fun initEvent() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setupDeepLink()
    }

}
