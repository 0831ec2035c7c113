/*
 * Keeps the SDK's process-wide settings and runs ad loading. initialize must run before loadAd. It
 * lets the builder fill one shared AdSdkInitParam, copies its values into this object, points
 * ServerUrls at any custom hosts, starts the server-time request, and hands app ids to each
 * network's loader. loadAd then checks the network and loads the module config through
 * AdConfigManager, using the param's default config when that fails. It applies the optional
 * interceptor and passes a copy of the ad option list to loadFromList, which tries sources in
 * order. Results reach the caller through the param's listener, and each kind of failure has its
 * own negative code.
 */
package com.sdk.ad

import android.content.Context
import android.text.TextUtils
import com.baidu.mobads.sdk.api.BDAdConfig
import com.qq.e.ads.cfg.MultiProcessFlag
import com.qq.e.comm.managers.setting.GlobalSetting
import com.sdk.ad.config.AdConfigManager
import com.sdk.ad.data.AdData
import com.sdk.ad.factory.AdFactory
import com.sdk.ad.factory.AdListener
import com.sdk.ad.factory.baidu.BaiduBaseHandler
import com.sdk.ad.h.express.AdLoader
import com.sdk.ad.h.kuaishou.SdkAdLoader
import com.sdk.ad.h.rewardvideo.AbstractAdLoader
import com.sdk.ad.h.splash.PangleAdLoader
import com.sdk.ad.net.bean.ModuleDataItemBean
import com.sdk.ad.slot.BaseAdItem
import com.sdk.ad.stats.AdStatistics
import com.sdk.ad.utils.AppUtils
import com.sdk.ad.utils.DebugLog
import com.sdk.ad.utils.NetworkUtils
import java.util.LinkedList

object AdSdkManager {
    /**
     * Null until initialize runs. Only initialize sets it.
     */
    var appContext: Context? = null
        private set

    /**
     * Kept so builderKeyOrEmpty can read the key after initialize.
     */
    private var builder: AdSdkBuilder? = null
    /**
     * One instance that the builder fills in place. isPackageAddPermission reads it live, so it
     * reports false-or-default before initialize.
     */
    private val initParam = AdSdkInitParam()
    /**
     * Comes from initParam without a check, unlike channel. It is also sent with the server-time
     * request.
     */
    var cid: String = ""
        private set
    /**
     * 渠道号
     */
    var channel: String = ""
        private set

    /**
     * 用于区分是否为测试包
     */
    var isDebug: Boolean = false
        private set

    /**
     * 微信appid
     */
    var wxAppid: String = ""
        private set


    /**
     * 打点数据渠道
     */
    var dataChannel: String = ""
        private set
    var ttmLocalConfig: String? = null
        private set
    /**
     * Empty string both before initialize and when the builder's key is null.
     */
    val builderKeyOrEmpty: String
        get() = builder?.builderKey ?: ""

    val isPackageAddPermission: Boolean
        get() = initParam.packageAddPermission


    /**
     * The order matters: the builder fills initParam before any field is read. If channel is
     * missing, the method throws after appContext, builder, storeDataHost and cid are already set,
     * and it never reaches the logging, network SDK or app-id steps.
     */
    fun initialize(builder: AdSdkBuilder, context: Context) {
        appContext = context
        this.builder = builder

        // 1、由builder填充初始化参数
        builder.applyInitParam(initParam)

        // 2、设置配置请求域名
        val storeDataHost = initParam.configHost
        // Only a non-empty host replaces the default in ServerUrls. Null or "" keeps the default.
        if (!storeDataHost.isNullOrEmpty()) {
            ServerUrls.storeDataHost = initParam.configHost
        }

        // 3、读取cid和渠道参数
        cid = initParam.cid

        // A null or empty channel makes the method throw a RuntimeException, so the host must
        // always supply one.
        if (initParam.channel.isNullOrEmpty()) {
            throw RuntimeException("请设置channel字段，接口要求channel字段必须>0")
        }
        channel = initParam.channel
        dataChannel = initParam.dataChannel
        wxAppid = initParam.wxAppid

        isDebug = initParam.isDebug
        ttmLocalConfig = initParam.ttmLocalConfig

        // 4、设置日志开关
        DebugLog.setEnabled(initParam.isDebug)

        // 5、请求服务器时间
        if (appContext != null) {
            // 5.1、设置服务器时间请求地址，当用户设置域名时使用用户的
            val serverTimeHost = initParam.cdaysHost
            // This override has to happen before requestServerTime below, which reads
            // ServerUrls.serverTimeHost at call time.
            if (!serverTimeHost.isNullOrEmpty()) {
                ServerUrls.serverTimeHost = initParam.cdaysHost
            }

            // 5.2、请求服务器时间，用于计算安装天数
            InstallTimeTracker.requestServerTime(appContext as Context, ServerUrls.serverTimeHost, cid)
        }

        // 6、广点通多进程注册器
        MultiProcessFlag.setMultiProcess(true)
        // Only the first key follows the packageAddPermission flag. The other two entries are
        // always passed as false.
        GlobalSetting.setConvOptimizeInfo(
            mapOf(
                "hieib" to (initParam.packageAddPermission),
                "ssid" to false,
                "bssid" to false
            )
        )

        // 7、初始化百度
        if (initParam.bdAppid.isNullOrEmpty().not()) {
            // Initializes only when bdAppid is non-empty. The app name is looked up from the
            // context's own package.
            BDAdConfig.Builder().apply {
                setAppsid(initParam.bdAppid)
                setAppName(AppUtils.getAppName(appContext, appContext?.packageName))
                putExtraParam("pk_change_rc", "false")
                putExtraParam("mi_market_rc", "false")
                build(appContext).init()
            }
        }

        // Each loader gets its app id even when it is null or empty. These are static setters, so
        // every later load reads these values.
        AdLoader.appId = initParam.ttAppid
        PangleAdLoader.setAppId(initParam.ttAppid)
        SdkAdLoader.setAppId(initParam.ksAppid)
        BaiduBaseHandler.appsid = initParam.bdAppid
        AbstractAdLoader.setAppId(initParam.gdtAppid)
    }

    /**
     * Works through the list from its head and removes one item per call. The next call comes from
     * a skip, a null ad or onError, so the list shrinks to empty or stops on success or on an
     * unsupported type. Example [A with empty fbId, B that errors, C that loads]: A is reported as
     * f_ad_adid_empty and skipped, B reports f_ad_r and then retries through onError, and C
     * reports f_ad_r and f_ad_f and then calls onAdLoadSuccess.
     */
    private fun loadFromList(param: AdSdkParam, list: LinkedList<BaseAdItem>) {
        // 如果还有备用的广告就继续取
        if (list.isNotEmpty()) {
            // The list was just checked non-empty, so poll returns an item here.
            val item = list.poll()!!
            // fbId为空时跳过该广告源
            if (TextUtils.isEmpty(item.fbId)) {
                AdStatistics.uploadStatistic(item.advPos, AdStatistics.getSourceTypeCode(item), item.moduleId.toString() + "", "f_ad_adid_empty", null, AdStatistics.getAdSourceCode(item), item.fbId, null)
                loadFromList(param, list)
                return
            }

            // 通过工厂创建广告对象 如果返回null即广告类型不支持
            item.advPos = param.getVirtualModuleId().toString() + ""
            item.loadCount = param.getVirtualModuleId()
            // The listener below captures this. It stays null until onAdLoaded delivers an ad, so
            // events that arrive earlier do nothing.
            var loadedAd: AdData? = null
            val handler = AdFactory.create(param, item)
            if (handler != null) {
                AdStatistics.uploadStatistic(item.advPos, AdStatistics.getSourceTypeCode(item), item.moduleId.toString() + "", "f_ad_r", null, AdStatistics.getAdSourceCode(item), item.fbId, null)
                DebugLog.logError("AdSdk_1.79", "Ad load start. ${item.adType} and express = ${item.renderType.toString() + ""}")
                handler.load(object : AdListener {
                    // A null ad counts as a failure and moves on to the next source.
                    override fun onAdLoaded(ad: AdData?) {
                        loadedAd = ad
                        if (loadedAd == null) {
                            loadFromList(param, list)
                            return
                        }
                        AdStatistics.uploadStatistic(item.advPos, item.slotId, item.moduleId.toString() + "", "f_ad_f", null, AdStatistics.getAdSourceCode(item), item.fbId, null)
                        DebugLog.logError("AdSdk_1.79", "Ad load successfully. ${item.adType}")
                        val listener = param.getListener()
                        listener?.onAdLoadSuccess(loadedAd)
                    }

                    // This and the callbacks below forward events to the delivered AdData. Each
                    // one does nothing while no ad has been delivered.
                    override fun onAdStart() {
                        loadedAd?.onAdTimeOver()
                    }

                    override fun onAdSkip() {
                        loadedAd?.onAdSkip()
                    }

                    override fun onAdClicked() {
                        loadedAd?.onAdClicked()
                    }

                    override fun onAdEnd() {
                        loadedAd?.onVideoPlayFinish()
                    }

                    override fun onAdExposed() {
                        loadedAd?.onAdShowed()
                    }

                    override fun onAdClosed() {
                        loadedAd?.onAdClosed()
                    }

                    override fun onAdProgress(progress: Int) {
                        loadedAd?.onAdTick(progress)
                    }

                    override fun onRewardVerified() {
                        loadedAd?.onEarnedReward()
                    }

                    // On a load error, the next source in the list is tried.
                    override fun onError(errorCode: Int, message: String) {
                        DebugLog.logError("AdSdk_1.79", "Ad load failed. Error code: $errorCode, ${item.adType}")
                        DebugLog.logError("AdSdk_1.79", "Ad load failed with message \"$message\"")
                        loadFromList(param, list)
                    }
                })
            } else {
                // 表示对应的广告类型暂不支持
                AdStatistics.uploadStatistic(item.advPos, AdStatistics.getSourceTypeCode(item), item.moduleId.toString() + "", "f_ad_adtype_error", null, AdStatistics.getAdSourceCode(item), item.fbId, null)
                // An unsupported type ends the whole load with -3. The remaining items in the list
                // are not tried.
                DebugLog.logError("AdSdk_1.79", "Ad load fail 不支持的广告源或者广告类型. " + item.adType)
                val listener = param.getListener()
                listener?.onAdLoadFail(param, -3, "Ad load fail 不支持的广告源或者广告类型. " + item.adType)
            }
        } else {
            // 广告源列表遍历完成，都失败了
            DebugLog.logError("AdSdk_1.79", "Ad load fail with 广告源备用列表已经空了.")
            // Reached only when every item has been used up. The campaign goes in the slot that
            // otherwise holds fbId.
            AdStatistics.uploadStatistic(param.getVirtualModuleId().toString() + "", "0", param.getVirtualModuleId().toString() + "", "f_ad_f_failed", null, 0, param.getCampaign().toString() + "", null)
            val listener = param.getListener()
            listener?.onAdLoadFail(param, -2, "Ad load fail with 广告源备用列表都试过 均无广告返回，全部失败了.")
        }
    }


    /**
     * Failure codes: -7 no network, -4 blocked by the interceptor, -5 empty option list, -3
     * unsupported type, -2 every source failed. Otherwise the config error code is passed through
     * when no default config applies.
     */
    fun loadAd(param: AdSdkParam) {
        // 1、检查网络状况，判断是否能请求后台数据
        if (!NetworkUtils.isNetworkAvailable(param.getContext())) {
            val listener = param.getListener()
            listener?.onAdLoadFail(param, -7, "当前网络不可用")
            return
        }

        AppUtils.prepareAdLoad()

        // 2、通过moduleID获取广告runtime数据
        AdStatistics.uploadStatistic(param.getVirtualModuleId().toString() + "", "0", param.getVirtualModuleId().toString() + "", "f_ad_config", null, 0, param.getCampaign().toString() + "", null)
        AdConfigManager.loadConfig(param.getContext(), param.getVirtualModuleId(), param, object : AdConfigManager.ConfigListener {
            override fun onSuccess() {
                // The option list is read from param, not from the cached bean. A null or empty
                // list ends with -5.
                if (param.getAdOptList() != null && !param.getAdOptList()!!.isEmpty()) {
                    // 判断是否可以基于运营数据下载广告
                    if (param.getLoadAdInterceptor() != null) {
                        // The cached bean can be null. The interceptor is still asked, and it
                        // receives null.
                        val bean: ModuleDataItemBean? = AdConfigManager.getCachedBean(param.getVirtualModuleId())
                        // 设置广告点击次数
                        if (bean != null) {
                            // The click count is set on the bean before the interceptor sees it,
                            // so the interceptor's decision can depend on it.
                            bean.adClickCount = AppUtils.getAdClickCount()
                        }
                        if (!param.getLoadAdInterceptor()!!.isLoadAd(bean)) {
                            val listener = param.getListener()
                            listener?.onAdLoadFail(param, -4, "客户端设置了广告拦截器，并且拦截了广告")
                            return
                        }
                    }
                    // Copying lets loadFromList poll without emptying the param's own list, so a
                    // later loadAd starts again from the full list.
                    val list = LinkedList(param.getAdOptList()!!)
                    // 3、采用递归的方式从数据中获取广告对象
                    loadFromList(param, list)
                } else {
                    // 广告列表为空，上报并回调失败
                    AdStatistics.uploadStatistic(param.getVirtualModuleId().toString() + "", "0", param.getVirtualModuleId().toString() + "", "f_ad_config_empty", null, 0, param.getCampaign().toString() + "", null)
                    val listener = param.getListener()
                    listener?.onAdLoadFail(param, -5, "获取广告后台列表是空")
                }
            }

            override fun onError(errorCode: Int, message: String?) {
                DebugLog.logError("AdSdk_1.79", "Load ad config failed: $errorCode")
                DebugLog.logError("AdSdk_1.79", "Load ad config with message: $message")
                AdStatistics.uploadStatistic(param.getVirtualModuleId().toString() + "", "0", param.getVirtualModuleId().toString() + "", "f_ad_config_neterror", null, 0, param.getCampaign().toString() + "", null)

                // 当后台返回数据异常，这里需要检查是否使用默认的数据
                val configDataBean: ModuleDataItemBean? = if (errorCode == -5) null else param.initDefaultConfig()
                if (configDataBean != null && param.getAdOptList() != null && param.getAdOptList()!!.size > 0) {
                    // 判断是否可以基于运营数据下载广告
                    if (param.getLoadAdInterceptor() != null) {
                        // Here the interceptor gets the default bean, with no click count set,
                        // instead of a cached one.
                        if (!param.getLoadAdInterceptor()!!.isLoadAd(configDataBean)) {
                            val listener = param.getListener()
                            listener?.onAdLoadFail(param, -4, "客户端设置了广告拦截器，并且拦截了广告")
                            return
                        }
                    }
                    val list = LinkedList(param.getAdOptList()!!)
                    // 3、采用递归的方式从数据中获取广告对象
                    loadFromList(param, list)
                    return
                }

                // 没有可用的默认广告配置
                val listener = param.getListener()
                // The config error code is passed on to the listener unchanged.
                listener?.onAdLoadFail(param, errorCode, "获取广告后台数据失败，并且也没有本地默认广告配置")
            }
        })
    }
}
