/*
 * Dialog fragment with a single reward-gated weather entry and a close button. initEvent reads the
 * current AdTask config and wires both clicks. The entry click checks reward_ad and the
 * "reward_weather" unlock state, then either loads a reward ad into the a container with the i1
 * loading animation, or tells the listener and closes. Ad callbacks decide how the dialog ends,
 * and a finished video unlocks the key and clears first_enter_key before closing.
 */
package com.norlaro.calendar.ui.splash.activity

import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.norlaro.calendar.R
import com.norlaro.calendar.base.dialog.BaseDialogFragment
import com.norlaro.calendar.common.util.SharedPrefsUtils
import com.norlaro.calendar.libs.EventTracker
import com.norlaro.calendar.libs.ab.AbManager
import com.norlaro.calendar.libs.ab.AdTask
import com.norlaro.calendar.libs.ads.`in`.Ad
import com.norlaro.calendar.libs.ads.`in`.AdBehavior
import com.norlaro.calendar.libs.ads.`in`.IAd
import com.norlaro.calendar.libs.adcontroller.AdController
import com.norlaro.calendar.libs.adcontroller.AdListener
import com.norlaro.calendar.libs.adcontroller.AdPositions
import com.norlaro.calendar.libs.ad.position.AdPosition
import com.norlaro.calendar.libs.reward.ad.RewardAdUtils
import com.norlaro.calendar.log.logInfo
import com.norlaro.calendar.ui.splash.fragment.NativeAdContainer

class WeatherPreView : BaseDialogFragment() {
    interface WeatherCloseCallback {
        fun onDismissed()
    }

    companion object {
        val TAG = "WeatherPreView"
    }

    /**
     * Stays null until initEvent; a null config then fails the reward check, so the entry click
     * just closes the dialog.
     */
    private var adConfig: AdTask.AdConfig? = null
    /**
     * Told on close, on the no-ad path and when the ad closes; finishing the video, clicking the
     * ad, timing out or a failed load close the dialog without it.
     */
    var listener: WeatherCloseCallback? = null

    override fun getLayoutId(): Int {
        return R.layout.weather_pre_view
    }

    override fun initData() {
        logInfo(TAG, "initData 2 mAbBean = $adConfig")
    }

    override fun initEvent() {
        adConfig = AbManager.getTask(AdTask::class.java).getCurrentConfig()
        requireView().findViewById<ImageView>(R.id.s0).setOnClickListener { onCloseClicked(it) }
        requireView().findViewById<ConstraintLayout>(R.id.N).setOnClickListener { onRewardClicked(it) }
    }

    private fun onCloseClicked(it: View) {
        EventTracker.trackClick("pre_add_click", "5")
        listener?.onDismissed()
        dismissAllowingStateLoss()
    }

    private fun onRewardClicked(it: View) {
        // Click value 4 marks the weather entry; close is tracked as 5.
        EventTracker.trackClick("pre_add_click", "4")

        if (adConfig?.reward_ad == "1" && !RewardAdUtils.getInstance()
                .isUnlocked("reward_weather")) {
            // With reward_ad "1" and the key locked, the ad starts and i1 shows; reward_ad "0", a
            // null config or an unlocked key takes the else branch.
            loadRewardAd()
            requireView().findViewById<LottieAnimationView>(R.id.i1).visibility = View.VISIBLE
        } else {
            listener?.onDismissed()
            dismissAllowingStateLoss()
        }
    }
    fun loadRewardAd() {
        val adBehavior: AdBehavior = object : AdBehavior {
            override fun onImpression(ad: IAd<*>) {
                logInfo(TAG, " onImpression ")
            }

            override fun onImpressionFail(ad: IAd<*>) {
                logInfo(TAG, " onImpressionFail ")
            }

            override fun onEarnedReward(ad: IAd<*>) {
            }

            override fun onClosed(ad: IAd<*>) {
                listener?.onDismissed()
                logInfo(TAG, " onClosed ")
            }

            override fun onClick(ad: IAd<*>) {
                dismissAllowingStateLoss()
            }

            override fun onVideoPlayFinished(ad: IAd<*>) {
                logInfo(TAG, " onVideoPlayFinished ")
                // After this the key reads as unlocked, so later entry clicks skip the ad.
                RewardAdUtils.getInstance().unlockPkg("reward_weather")
                SharedPrefsUtils.putBool("first_enter_key", false)
                dismissAllowingStateLoss()
            }

            override fun onTimeOver() {
                logInfo(TAG, " onTimeOver ")
                dismissAllowingStateLoss()
            }
        }

        // 4.1 显示用于展示广告的容器
        requireView().findViewById<NativeAdContainer>(R.id.a).visibility = View.VISIBLE

        // 获取广告位
        val position = AdPositions.createAdPosition444(requireActivity())

        // 创建广告请求监听器
        val adLoadListener: AdListener<Ad> = object : AdListener<Ad> {
            // A failed load only closes the dialog.
            override fun onAdLoadFail(failedPosition: AdPosition?, errorCode: Int, errorMsg: String?) {
                dismissAllowingStateLoss()
            }

            override fun onAdLoaded(ad: Ad?) {
                logInfo(TAG, "onAdLoaded")

                // 4.3 广告对象不为空的情况下
                if (ad != null) {
                    // Returns quietly when the view is already gone, so a load that arrives after
                    // dismissal leaves the ad unshown.
                    val root = view ?: return
                    // 4.3.1 显示广告
                    ad.adBehavior = adBehavior
                    ad.showAd(activity, root.findViewById<NativeAdContainer>(R.id.a))
                    // 4.3.2 隐藏加载视图
                    root.findViewById<LottieAnimationView>(R.id.i1).visibility = View.GONE
                }
            }
        }
        logInfo(TAG, " adLoadListener ** : $adLoadListener")
        // The request goes out after the container is visible, and the listener above receives the
        // result.
        AdController.instance.showAd(position, adLoadListener)
    }



    override fun initView() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
