/*
 * Fetches experiment configuration for a fixed set of AbTask instances and hands each task its own
 * JSON section. init first replays the last successful response stored in shared preferences.
 * Unless that replay left the manager initialized and not fresh, it then asks MfClient for new
 * data using the ids of all tasks. A successful reply is stamped with the current time, cached and
 * dispatched the same way, so a task may receive onConfig more than once per init.
 */
package com.norlaro.calendar.libs.ab

import android.content.Context
import com.norlaro.calendar.common.util.SharedPrefsUtils
import com.norlaro.calendar.common.util.SystemUtils
import com.norlaro.calendar.log.logInfo
import com.norlaro.calendar.network.ApiConfig
import com.sdk.mf.EntranceEnum
import com.sdk.mf.MfClient
import com.sdk.mf.MfConfig
import com.sdk.mf.ResponseCallback
import com.sdk.mf.UpgradeEnum
import org.json.JSONObject

object AbManager {
    val TAG: String = "AbMgr"
    /**
     * Becomes true only inside dispatchInfos, after every task has been given its section; callers
     * can read it but not set it.
     */
    @JvmStatic
    var initialized = false
        private set
    private var fresh = false

    /**
     * Order matters here: getTask returns the first instance match, and these ids form both the
     * request array and the infos_<id> keys read back.
     */
    private val tasks = listOf<AbTask>(AdTask(),ActivieTask(),IncomeTask())

    @JvmStatic
    fun <T : AbTask> getTask(tClass:Class<T>):T{
       // Matches by isInstance, so asking for a superclass returns the earliest subclass in tasks;
       // no match throws instead of returning null.
       tasks.firstOrNull{
           tClass.isInstance(it)
       }?.let {
           return tClass.cast(it)!!
       }?: run {
           throw RuntimeException("not find class")
       }
    }

    @JvmStatic
    fun init(userFrom: Int, utmSource: String, context: Context) {
        logInfo(TAG, " AbMgr initAbSdk ")
        logInfo(TAG, "initAbSdk userFrom : $userFrom utmSource : $utmSource vision: 36")

        MfClient.setDebug(false)
        val config: MfConfig = object : MfConfig {
            override val appId: String
                get() = "YOUR_APP_ID"

            override val appKey: String
                get() = "http://" + ApiConfig.host("control.example")

            override val channel: String
                get() = "YOUR_CHANNEL_KEY"

            override val secret: String
                get() = "26"
        }
        try {
            // An empty or missing cache skips the replay; malformed JSON or a missing field is
            // caught below and also just skips it.
            val v = SharedPrefsUtils.getString2("ab_json_cache_20231212", "")
            if(v?.isNotEmpty() == true){
                JSONObject(v).let {
                    if(it.getBoolean("success")){
                        dispatchInfos(it)
                        // fresh is set when the cached time_stamp is not later than the current
                        // clock.
                        if(it.getLong("time_stamp") <= System.currentTimeMillis()){
                            fresh = true;
                        }
                    }
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

        try {
            // Because a successful replay sets initialized, the request goes out when nothing was
            // replayed or when the replayed stamp is not in the future.
            if (!initialized || fresh) {
                MfClient.Builder(
                    context, tasks.map { it.getTaskId() }.toTypedArray()
                ).apply {
                    setSourceType(SystemUtils.getInstallDays())
                    setChannel(userFrom)
                    setUtmSource(utmSource)
                    setEntrance(EntranceEnum.Main)
                    setUpgrade(UpgradeEnum.Install)
                    setPollInterval(235)
                    setConfig(config)
                    build().request(object : ResponseCallback {
                        override fun onResponse(result: String?) {
                            logInfo(
                                TAG, "一次性取回所有ab数据: $result"
                            )
                            result?.let {
                                JSONObject(result).let {ret ->
                                    if(ret.getBoolean("success")){
                                        // The receipt time is added before caching so that a later
                                        // init can compare it with the clock.
                                        ret.put("time_stamp",System.currentTimeMillis())
                                        SharedPrefsUtils.putString("ab_json_cache_20231212",ret.toString())
                                        dispatchInfos(ret)
                                    }
                                }
                            }
                        }

                        override fun onError(errorMsg: String?) {
                            logInfo(
                                TAG, "onError $errorMsg"
                            )
                        }
                    })
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Each task gets datas.infos_<taskId> as a string, e.g. IncomeTask receives datas.infos_870; a
     * missing key throws at that task, leaving later tasks unconfigured and initialized unchanged.
     */
    private fun dispatchInfos(json:JSONObject){
        tasks.forEach { task ->
            json.getJSONObject("datas").getJSONObject("infos_${task.getTaskId()}").toString().let {
                task.onConfig(it)
            }
        }
        initialized = true
    }
}
