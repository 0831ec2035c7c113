/*
 * Keeps the process-wide attribution state: the identified TTKInfo, the init parameters and the
 * captured user agent. init runs SdkInitializer, creates a default TTKSdkInitParam when none is
 * set and hands it to the caller's listener, then applies the log flag. In the main process only,
 * it also captures the user agent and registers the upload callback, and it registers
 * ActivityTracker only when asked. startAttribution runs Attribution with CampaignCallback, which
 * stores the result in info and forwards it to initParam.listener. It also sets "ttk_inited",
 * after which ActivityTracker calls attributeIfNeeded each time the started-activity count leaves
 * zero. The getters return fallbacks until info is set.
 */
package com.selmeno.v2

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import com.selmeno.v2.stat.Attribution
import com.selmeno.v2.stat.CampaignListener
import com.selmeno.v2.stat.SharedPrefs
import com.selmeno.v2.stat.StatisticsHelper
import com.selmeno.v2.stat.sdk.SdkInitializer
import com.selmeno.v2.tracker.util.getProcessName
import com.selmeno.v2.tracker.util.getTtkId

object TTKManager {
    /**
     * Stays null until CampaignCallback stores an attribution result, so every getter below checks
     * it first.
     */
    public var info: TTKInfo? = null

    /**
     * Counts activities started but not yet stopped across the process; a value of 0 means no
     * activity is started.
     */
    private var activityCount = 0

    private fun registerLifecycle(context: Application) {
        context.registerActivityLifecycleCallbacks(ActivityTracker(context))
    }

    class ActivityTracker(private val application: Application) : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityStarted(activity: Activity) {
            TTKLog.logInfo("onActivityStarted ${activity.javaClass.toString()} mStartActivityCount = ${activityCount}")
            // Runs only when the count is 0 and startAttribution has already set ttk_inited. For
            // example, the first start after the count drops back to 0 passes the launching
            // intent's data URI to attributeIfNeeded.
            if (SharedPrefs.getBoolean(application, "ttk_inited", false) && activityCount == 0) {
                TTKLog.logInfo("onActivityStarted ${"需要执行任务了"}")
                Attribution.attributeIfNeeded(application, activity.intent?.data)
            }
            // Incremented after the check, so the check sees the count from before this activity
            // started.
            activityCount++
        }

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {
            TTKLog.logInfo("onActivityStopped ${activity.javaClass}")
            activityCount--
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            TTKLog.logInfo("onActivityDestroyed ${activity.javaClass}")
        }
    }

    @JvmStatic
    var userAgent: String = ""
        private set

    @JvmStatic
    var initParam: TTKSdkInitParam? = null
        private set

    @JvmStatic
    fun getHostUrl(): String {
        return "http://${initParam?.host}"
    }

    fun isBuy(context: Context): Boolean {
        return if (info != null) info!!.isBuy() else false
    }

    fun getCampaign(): String? {
        return if (info != null) info!!.campaign else ""
    }

    fun getChannel(context: Context): String? {
        return if (info != null) info!!.channel else ""
    }

    fun getAd105UseCampaign(): String? {
        return if (info != null) info!!.ad105UseCampaign else ""
    }

    fun getUserFrom(context: Context): Int {
        return if (info != null) info!!.userFrom else -1
    }

    /**
     * Returns a placeholder built with Tracker.UNKNOW instead of null.
     */
    fun getInfoOrUnknow(): TTKInfo {
        return info ?: TTKInfo(Tracker.UNKNOW)
    }

    fun trackEvent(context: Context, param: TTKEventParam) {
        // While info is null, the event is only logged and then dropped.
        if (info == null) TTKLog.logInfo("当前用户身份为完成识别，无法做任何事情")
        info?.event(context, param)
    }

    fun init(context: Application, isRegister: Boolean, listener: InitListener) {
        SdkInitializer.init(context)
        // An existing param is kept, so a repeated init does not replace values set earlier.
        if (initParam == null) {
            initParam = TTKSdkInitParam()
        }

        // The listener gets the param before logEnable is read below, so values it sets on the
        // param are in place when they are applied.
        listener.onInfoReceived(initParam ?: throw NullPointerException())

        initParam?.let {
            TTKLog.enabled = it.logEnable
            // The user agent and the upload listener are set up only in the process named after
            // the package.
            if (context.packageName == getProcessName(context)) {
                try {
                    // Building a WebView can throw; the fallback is the http.agent system
                    // property, and if that also fails userAgent keeps its previous value (empty
                    // at first).
                    val webView = WebView(context)
                    userAgent = webView.settings.userAgentString
                } catch (e: Exception) {
                    try {
                        userAgent = System.getProperty("http.agent") as String
                    } catch (e: Exception) {
                    }
                }
                StatisticsHelper.UtmHelper.init(context)
            }
        }

        if (isRegister) {
            registerLifecycle(context)
        }
    }

    fun startAttribution(context: Context, intent: Uri?, listener: ((String?, String?) -> Unit)?) {
        TTKLog.logInfo("开始走归因流程 ：$initParam")
        // btn_name and backurl are taken from the URI and passed to the caller before attribution
        // starts.
        intent?.let {
            listener?.invoke(it.getQueryParameter("btn_name"), it.getQueryParameter("backurl"))
        }
        Attribution.attribute(context, intent, CampaignCallback())
        TTKLog.logInfo("android id: ${getTtkId(context)}")
        // Setting this flag lets ActivityTracker attribute again on later starts from a zero
        // count.
        SharedPrefs.putBoolean(context, "ttk_inited", true)
    }

    class CampaignCallback : CampaignListener {
        override fun onInfoReceived(info: TTKInfo) {
            TTKLog.logInfo("归因识别完成$info")
            // The result is stored before it is forwarded, so the getters already see it when
            // initParam's listener runs.
            TTKManager.info = info
            initParam?.listener?.onInfoReceived(
                TTKManager.info ?: throw NullPointerException()
            )
        }
    }
}
