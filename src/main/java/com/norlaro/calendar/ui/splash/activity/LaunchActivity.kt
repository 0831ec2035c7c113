/*
 * Splash-stage activity that draws edge to edge under the system bars. Once its splash callback
 * fires, it hands the launch intent's data URI to the application-wide uriLiveData on the main
 * thread. The companion start copies the calling activity's intent data onto the new launch
 * intent, so a link that opened the caller arrives in onSplashFinished. The init hooks are left
 * empty.
 */
package com.norlaro.calendar.ui.splash.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import com.norlaro.calendar.R
import com.norlaro.calendar.application.MainApplication
import com.norlaro.calendar.base.activity.BaseActivity
import com.norlaro.calendar.common.util.LiveDataUtils
import com.norlaro.calendar.log.logInfo
import com.norlaro.calendar.ui.splash.fragment.SplashFragment

/**
 * 启动页
 */
class LaunchActivity : BaseActivity(), SplashFragment.SplashCallback {
    /**
     * Runs when the splash fragment reports it is done; a launch without data posts null.
     */
    override fun onSplashFinished() {
        logInfo("LaunchActivity", "启动流程 onPrivacyAgree 执行 ${intent.data}")
        LiveDataUtils.setValueOnMainThread(MainApplication.uriLiveData, intent?.data)
    }

    override fun getLayoutId(): Int {
        return R.layout.c_activity
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFullScreenFlags()
    }

    // 在 Activity 的 onCreate() 中调用，让内容延伸到系统栏下方
    private fun setFullScreenFlags() {
        // 取消半透明状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // 设置布局标志
        val flags = when {
            // 针对Android 8.0 (API 26) 及以上版本，状态栏和导航栏使用浅色样式
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                // The O check must come first, because a device at API 26 or above also satisfies
                // the M check. LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content lay out under the
                // status bar, and the LIGHT flags switch the bar icons to dark.
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }

            // 针对Android 6.0 (API 23) 到 Android 7.1 (API 25) 版本，状态栏使用浅色样式
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }

            // 针对低于Android 6.0 (API 23) 的版本
            else -> View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    // Below API 23 there is no light status bar flag, so only the layout flags are
                    // set.
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        // 设置所构建的标志
        window.decorView.systemUiVisibility = flags
        // 添加标志来允许绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    }

    override fun initData() {
    }

    override fun initView() {
    }

    override fun initEvent() {
    }

    companion object {
        /**
         * Opened by DeepLinkActivity: the link it was opened with goes on as this launch's data.
         */
        fun start(activity: Activity) {
            // No launch flags are added, so the new activity goes on top of the caller's task.
            activity.startActivity(Intent(activity, LaunchActivity::class.java).setData(activity.intent?.data))
        }
    }
}
