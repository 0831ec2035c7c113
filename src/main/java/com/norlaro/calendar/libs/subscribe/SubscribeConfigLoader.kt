/*
 * Builds subscription UI style settings in two ways: locally, from campaign, channel, VIP and
 * first-run state, or from a nested JSON payload fetched through UserLikeRepository. load()
 * fetches the payload on an IO thread and switches to the main thread. It parses the payload with
 * parseConfig/parseJson into a SubscribeUIConfig whose styles are keyed by module id, then passes
 * the result to onConfigLoaded or any error to onConfigError. getStyleForScene does not depend on
 * load and computes a new local style on each call. The only shared state is the disposables
 * container holding the load subscriptions.
 */
package com.norlaro.calendar.libs.subscribe

import com.norlaro.calendar.common.util.FirstRunUtils
import com.norlaro.calendar.log.logInfo
import com.norlaro.calendar.libs.BuyTrackProxy
import com.norlaro.calendar.libs.subscribe.api.UserLikeRepository
import com.norlaro.calendar.libs.subscribe.bean.SubscribeUIConfig
import com.norlaro.calendar.libs.subscribe.enums.PayType
import com.norlaro.calendar.libs.subscribe.enums.SUBScene
import com.norlaro.calendar.libs.subscribe.enums.SUBStyle

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

object SubscribeConfigLoader {
    /**
     * Holds the subscription created by load; each call to load adds one more.
     */
    private val disposables = CompositeDisposable()
    /**
     * Returns a style only for a user who is not VIP, was not launched by deeplink, passes the
     * BuyTrackProxy channel check and is within the first hour of first run; otherwise returns
     * null.
     */
    private fun buildStyle(scene: SUBScene): SubscribeUIConfig.Style? {
        val styleScene1: SubscribeUIConfig.Style? =
                if (BuyTrackProxy.getCampaign().contains(BuyTrackProxy.ChannelEnum.nokp.value)) {
                    null
                } else if (!VipManager.isVip() && !BuyTrackProxy.isDeeplinkLaunch() &&
                        BuyTrackProxy.isBaiduChannel() && FirstRunUtils.isFirstRunWithinHour()
                ) {
                    // The style is created for the requested scene and seeded with that scene's
                    // default SKUs; with returns the block's last value, so the branch evaluates
                    // to the style itself.
                    with(SubscribeUIConfig.Style.create(scene)) {
                        skus.addAll(scene.defaultSkus)
                        this
                    }
                } else {
                    null
                }

        return styleScene1
    }

    /**
     * Delegates to buildStyle, so each call re-evaluates every condition and builds a new Style
     * object.
     */
    fun getStyleForScene(subScene: SUBScene): SubscribeUIConfig.Style? {
        val styleScene1: SubscribeUIConfig.Style? = buildStyle(subScene)
        return styleScene1
    }

    private fun parseConfig(str: String): SubscribeUIConfig {
        return parseJson(str)
    }

    private fun onConfigError(it: Throwable) {

    }

    /**
     * Expects error_code at the top level and data.child_list, where each entry has its own
     * child_list of style groups, and each group's child_list holds modules told apart by
     * module_name. A missing error_code, data or child_list throws from
     * getInt/getJSONObject/getJSONArray and ends parsing. Because apply returns the config even
     * after an exception, styles already stored are kept and only the one in progress is dropped.
     */
    private fun parseJson(str: String): SubscribeUIConfig {
        return SubscribeUIConfig().apply {
            try {
                val json = JSONObject(str)
                this.errorCode = json.getInt("error_code")
                val data = json.getJSONObject("data")
                val childJsonArray = data.getJSONArray("child_list")
                val childSize = childJsonArray.length()
                for (i in 0 until childSize) {
                    val childJsonObject = childJsonArray.getJSONObject(i)
                    val secondChildJsonArray = childJsonObject.getJSONArray("child_list")
                    val secondChildSize = secondChildJsonArray.length()
                    for (j in 0 until secondChildSize) {
                        val secondChildJsonObject = secondChildJsonArray.getJSONObject(j)
                        // Every parsed style is created for scene1 regardless of the payload and
                        // flagged as online.
                        val style = SubscribeUIConfig.Style.create(SUBScene.scene1)
                        style.isOnlineStyle = true
                        // optString yields an empty string when module_id is absent, so all groups
                        // without it end up under one key and only the last one survives.
                        style.moduleId = secondChildJsonObject.optString("module_id")
                        // The group's own module_name selects the SUBStyle; inner modules reuse
                        // module_name to say which field they fill.
                        style.style = SUBStyle.matchVal(secondChildJsonObject.optString("module_name"))
                        val moduleJsonArray = secondChildJsonObject.getJSONArray("child_list")
                        val moduleSize = moduleJsonArray.length()
                        for (k in 0 until moduleSize) {
                            val module = moduleJsonArray.getJSONObject(k)
                            // Unknown module names match no branch and are ignored; the order of
                            // the modules decides the order of the style's SKUs.
                            when (module.optString("module_name")) {
                                "title" -> {
                                    style.title = module.optString("text1")
                                }
                                "description1" -> {
                                    style.description1 = module.optString("text1")
                                }
                                "skuid" -> {
                                    // 默认绑定第一个
                                    style.skus.add(SubscribeUIConfig.SKU().also {
                                        // Only this entry falls back to scene1's first default SKU
                                        // id when text1 is absent; skuid1 to skuid5 get an empty
                                        // id instead.
                                        it.skuid = module.optString("text1",
                                                SUBScene.scene1.defaultSkus[0].skuid)
                                        try {
                                            // content is first matched as an enum constant name;
                                            // when valueOf throws for an unknown name, the same
                                            // string is retried through PayType.matchVal. If
                                            // content is absent, the string tried is
                                            // PayType.ALIPAY.value.
                                            it.payType =
                                                    PayType.valueOf(module.optString("content",
                                                            PayType.ALIPAY.value))
                                        } catch (e: Exception) {
                                            it.payType = PayType.matchVal(
                                                    module.optString("content",
                                                            PayType.ALIPAY.value))
                                        }
                                    })
                                }
                                "closebutton" -> {
                                    // text1 defaults to "10"; a non-numeric value such as "abc"
                                    // throws NumberFormatException, and the outer catch then stops
                                    // parsing all remaining styles.
                                    style.closeButtonAlpha = module.optString("text1",
                                            "10").toInt()
                                }
                                "skuid1" -> {
                                    // skuid1 through skuid5 are handled the same way, without a
                                    // default id, and each appends one more SKU.
                                    style.skus.add(SubscribeUIConfig.SKU().also {
                                        it.skuid = module.optString("text1")
                                        try {
                                            it.payType =
                                                    PayType.valueOf(module.optString("content",
                                                            PayType.ALIPAY.value))
                                        } catch (e: Exception) {
                                            it.payType = PayType.matchVal(
                                                    module.optString("content",
                                                            PayType.ALIPAY.value))
                                        }
                                    })
                                }
                                "skuid2" -> {
                                    style.skus.add(SubscribeUIConfig.SKU().also {
                                        it.skuid = module.optString("text1")
                                        try {
                                            it.payType =
                                                    PayType.valueOf(module.optString("content",
                                                            PayType.ALIPAY.value))
                                        } catch (e: Exception) {
                                            it.payType = PayType.matchVal(
                                                    module.optString("content",
                                                            PayType.ALIPAY.value))
                                        }
                                    })
                                }
                                "skuid3" -> {
                                    style.skus.add(SubscribeUIConfig.SKU().also {
                                        it.skuid = module.optString("text1")
                                        try {
                                            it.payType =
                                                    PayType.valueOf(module.optString("content",
                                                            PayType.ALIPAY.value))
                                        } catch (e: Exception) {
                                            it.payType = PayType.matchVal(
                                                    module.optString("content",
                                                            PayType.ALIPAY.value))
                                        }
                                    })
                                }
                                "skuid4" -> {
                                    style.skus.add(SubscribeUIConfig.SKU().also {
                                        it.skuid = module.optString("text1")
                                        try {
                                            it.payType =
                                                    PayType.valueOf(module.optString("content",
                                                            PayType.ALIPAY.value))
                                        } catch (e: Exception) {
                                            it.payType = PayType.matchVal(
                                                    module.optString("content",
                                                            PayType.ALIPAY.value))
                                        }
                                    })
                                }
                                "skuid5" -> {
                                    style.skus.add(SubscribeUIConfig.SKU().also {
                                        it.skuid = module.optString("text1")
                                        try {
                                            it.payType =
                                                    PayType.valueOf(module.optString("content",
                                                            PayType.ALIPAY.value))
                                        } catch (e: Exception) {
                                            it.payType = PayType.matchVal(
                                                    module.optString("content",
                                                            PayType.ALIPAY.value))
                                        }
                                    })
                                }
                            }
                        }
                        logInfo("", "${style.skus.size}")
                        // A style is stored only after all its modules have parsed; a repeated
                        // module_id replaces the earlier style.
                        this.styles[style.moduleId] = style
                    }
                }

            } catch (e: Exception) {
                // Errors are only printed; the caller still receives a config, possibly with no
                // styles and errorCode left unset.
                e.printStackTrace()
            }
        }
    }

    /**
     * observeOn comes before map, so parseConfig runs on the main thread while only the repository
     * fetch runs on the IO scheduler.
     */
    fun load() {
        disposables.add(
                UserLikeRepository.getInstance().userLikeList
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { parseConfig(it) }
                        .subscribe({ onConfigLoaded(it) }, { onConfigError(it) })
        )
    }

    private fun onConfigLoaded(it: SubscribeUIConfig?) {

    }
}
