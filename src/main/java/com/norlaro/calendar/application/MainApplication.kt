/*
 * Sets up the application in two phases: a basic initialization in onCreate, and a fuller one that
 * runs each time uriLiveData receives a value, which the code logs as privacy consent.
 * attachBaseContext hands off to AppInitializer before onCreate runs. The companion object exposes
 * the application instance and context globally. It also offers helpers that post EventBus events
 * and main-thread runnables.
 */
package com.norlaro.calendar.application

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.multidex.MultiDexApplication
import com.mimelor.calendarview.event.CalendarEvent
import com.mimelor.calendarview.util.LunarCalendar
import com.norlaro.calendar.log.logDebug
import com.norlaro.calendar.common.util.FirstRunUtils
import com.norlaro.calendar.common.util.SharedPrefsUtils
import com.norlaro.calendar.common.util.SystemUtils
import com.norlaro.calendar.libs.AppInitializer
import com.norlaro.calendar.libs.EventTracker
import com.norlaro.calendar.ui.weatherday.utils.VideoCacheManager

class MainApplication : MultiDexApplication() {

    // Opens hidden framework members through reflection and marks the hidden API warning as already shown.
    @SuppressLint("SoonBlockedPrivateApi")
    fun initHiddenApiBypass() {
        try {
            // Makes the String constructor of PackageParser.Package accessible. A failure here is
            // only printed, and the second block still runs.
            Class.forName("android.content.pm.PackageParser\$Package").getDeclaredConstructor(
                String::class.java
            ).isAccessible = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // Gets the current ActivityThread through its static method, invoked with a null
            // receiver, and sets its warning flag on that object. Any exception in this block is
            // swallowed without output.
            val activityThreadClass = Class.forName("android.app.ActivityThread")
            val currentActivityThread =
                activityThreadClass.getDeclaredMethod("currentActivityThread")
            currentActivityThread.isAccessible = true
            val activityThread = currentActivityThread.invoke(null)
            val mHiddenApiWarningShown =
                activityThreadClass.getDeclaredField("mHiddenApiWarningShown")
            mHiddenApiWarningShown.isAccessible = true
            mHiddenApiWarningShown.setBoolean(activityThread, true)
        } catch (e: Exception) {
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // This runs after super.attachBaseContext, so the base context is already attached when
        // AppInitializer receives this application.
        AppInitializer.onAttachBaseContext(this)
    }

    override fun onCreate() {
        super.onCreate()
        // The instance is set first because VideoCacheManager and later code read it. Reading
        // appContext before this line throws UninitializedPropertyAccessException.
        instance = this
        initHiddenApiBypass()
        VideoCacheManager.initCache(instance)
        AppInitializer.apply {
            initCore(this@MainApplication)
            // observeForever has no lifecycle owner, so this block runs on every value set or
            // posted to uriLiveData and repeats the whole consent initialization each time.
            uriLiveData.observeForever { uri ->
                logDebug("calendar 项目 同意隐私后初始化 ")

                AppInitializer.apply {
                    onPrivacyConsent(this@MainApplication)
                    // Third-party setup and service setup run only in the main process. Other
                    // processes get only onPrivacyConsent and the start_show event.
                    if (SystemUtils.isMainProcess(this@MainApplication)) {
                        initThirdParty(this@MainApplication)
                        // initCore runs a second time here, after initThirdParty. The first call
                        // happened at startup, before consent.
                        initCore(this@MainApplication)
                        handleLaunchUri(this@MainApplication, uri)
                        initServices(this@MainApplication)
                        initMainProcess(this@MainApplication)
                        initDeferredTasks()
                        initPreload()
                        initListeners()
                        FirstRunUtils.initFirstRun(this@MainApplication)
                    }
                }

                EventTracker.track("start_show")
            }
            // If uriLiveData already held a value when the observer was registered, the consent
            // block above has already run, before initEarly.
            initEarly()
            if (SystemUtils.isMainProcess(this@MainApplication)) {
                initMainProcessEarly()
                // initMainProcess also runs inside the consent block, so after consent the main
                // process has called it at least twice.
                initMainProcess(this@MainApplication)
            }
            /*
             *  初始化农历日历库
             */
            CalendarEvent.sApplication = this@MainApplication
            LunarCalendar.init(this@MainApplication)
            onCreateFinished()
        }

        recordActiveTime()

    }

    private fun recordActiveTime() {
        // Stores the first-launch timestamp only once. Later launches keep the original value
        // because the key already exists.
        if (!SharedPrefsUtils.hasKey("active_time_rec")) {
            SharedPrefsUtils.putLong("active_time_rec", System.currentTimeMillis())
        }
    }

    companion object {
        lateinit var instance: MainApplication

        val appContext: Context
            /**
             * JvmName renames the getter so that it does not clash on the JVM with getAppContext
             * below.
             */
            @JvmName("appContextValue") get() = instance.applicationContext

        @JvmStatic
        fun getAppContext(): Context = appContext

        /**
         * This is the shared trigger for the consent block in onCreate, and each value set here is
         * passed to handleLaunchUri.
         */
        val uriLiveData = MutableLiveData<Uri>()
        /**
         * The handler is bound to the main looper, so post2 and postDelayed2 run their runnables
         * on the UI thread, whichever thread calls them.
         */
        private val mainHandler = Handler(Looper.getMainLooper())

        fun postEvent(event: Any) {
            // Posts to the default EventBus instance, and each subscriber's thread mode decides
            // which thread delivers the event.
            org.greenrobot.eventbus.EventBus.getDefault().post(event)
        }

        fun post2(runnable: Runnable) {
            mainHandler.post(runnable)
        }

        fun postDelayed2(runnable: Runnable, delayMillis: Long) {
            mainHandler.postDelayed(runnable, delayMillis)
        }
    }
}
