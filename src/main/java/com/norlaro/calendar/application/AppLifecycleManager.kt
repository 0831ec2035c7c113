/*
 * Follows the whole app's foreground and background transitions and counts app starts. register
 * adds this object as an observer of ProcessLifecycleOwner, so the app-wide ON_START and ON_STOP
 * events reach onStart and onStop. Those handlers log and forward the change to the optional
 * listener. register also increments the start count kept in shared preferences, and isFirstStart
 * reads the in-memory copy of that count.
 */
package com.norlaro.calendar.application

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.norlaro.calendar.common.util.SharedPrefsUtils
import com.norlaro.calendar.log.AppLog as CommerceLog

object AppLifecycleManager : LifecycleObserver {
    /**
     * App启动的类型
     */
    enum class StartType {
        /** 首次冷启动  */
        first_cold,

        /** 冷启动  */
        cold,

        /** 热生命周期 */
        hot
    }

    /**
     * Read when the object is first accessed, so SharedPrefsUtils must be usable by then.
     */
    private val preferences = SharedPrefsUtils.getPrefs()

    /**
     * 是否在后台
     */
    private var inBackground = false
    /**
     * app启动次数
     */
    private var startCount = 1
    private var listener: Listener? = null

    /**
     * @return 是首次启动
     */
    val isFirstStart: Boolean
        get() = startCount == 1

    /**
     * 后台回调前台
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart(owner: LifecycleOwner) {
        onEnterForeground(MainApplication.appContext)
    }

    /**
     * 前台切换到后台
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop(owner: LifecycleOwner) {
        onEnterBackground(MainApplication.appContext)
    }

    /**
     * 应用退为后台触发
     */
    private fun onEnterBackground(context: Context) {
        CommerceLog.log("AppLifecycleManager", "[App生命周期检测] 进入后台")
        inBackground = true
        listener?.onBackground()
    }

    /**
     * 应用返回前台
     */
    private fun onEnterForeground(context: Context) {
        CommerceLog.log("AppLifecycleManager", "[App生命周期检测] 返回前台")
        listener?.onForeground()
    }

    /**
     * 记录app启动的次数
     */
    private fun recordAppStart() {
        // With no stored count the result is 0 + 1 = 1, so isFirstStart is true; a stored 4
        // becomes 5. commit writes synchronously.
        startCount = preferences.getInt("key_app_start_count", 0) + 1
        CommerceLog.log("AppLifecycleManager", "app启动次数:$startCount")
        preferences.edit().putInt("key_app_start_count", startCount).commit()
    }

    fun reloadStartCount() {
        // Reads the stored count without incrementing it and defaults to 1 when none exists.
        startCount = preferences.getInt("key_app_start_count", 1)
    }

    fun register() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this)
        // Each call increments and saves the count, so calling register twice counts two starts.
        recordAppStart()
    }

    interface Listener {
        fun onForeground()
        fun onBackground()
    }

    // The start type is evaluated on load but not stored
    init {
        if (!inBackground && isFirstStart) {
            StartType.first_cold
        } else if (inBackground) {
            StartType.hot
        } else {
            StartType.cold
        }
    }
}
