/*
 * Dialog fragment offering two reward-gated entries, an event entry and a friends' birthday entry,
 * plus a close button. initView records a show event and calls loadToday on a fragment-scoped
 * WeatherViewModel, whose calendar is stored in selectedCalendar; initEvent reads the current
 * AdTask config and wires the three clicks. When the config has reward_ad "1" and the entry's key
 * is still locked, showRewardAd loads a reward ad into the a container while a loading animation
 * shows. Finishing the video unlocks the key, clears first_enter_key and posts a PreViewEvent; in
 * every other case the host's listener is told and the dialog closes.
 */
package com.norlaro.calendar.ui.splash.activity

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import com.airbnb.lottie.LottieAnimationView
import com.mimelor.calendarview.bean.Calendar
import com.norlaro.calendar.R
import com.norlaro.calendar.base.dialog.BaseDialogFragment
import com.norlaro.calendar.common.util.SharedPrefsUtils
import com.norlaro.calendar.libs.EventTracker
import com.norlaro.calendar.libs.ab.AbManager
import com.norlaro.calendar.libs.ab.AdTask
import com.norlaro.calendar.libs.ads.event.PreViewEvent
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
import com.norlaro.calendar.ui.weatherday.vm.WeatherViewModel

import org.greenrobot.eventbus.EventBus

class PreViewActivity : BaseDialogFragment() {
    private lateinit var weatherViewModel: WeatherViewModel

    companion object {
        val TAG = "PreViewDialog"
    }

    /**
     * Written only by the calendar observer; nothing in this class reads it back.
     */
    private var selectedCalendar: Calendar? = null
    /**
     * Null until initEvent runs; a null config makes both reward checks false, so those clicks
     * just close the dialog.
     */
    private var adConfig: AdTask.AdConfig? = null
    /**
     * Sent with PreViewEvent; showRewardAd sets it to "3" for either tab.
     */
    private var adPosition: String? = null

    private fun initWeatherViewModel() {
        weatherViewModel = ViewModelProvider(this)[WeatherViewModel::class.java]
        weatherViewModel.loadToday()
        // 观察相关的 LiveData
        weatherViewModel.calendarLiveData.observe(this) @SuppressLint("SetTextI18n") { calendar ->
            selectedCalendar = calendar
            logInfo(
                TAG,
                " requestCurCalendar calendar : $calendar    LunarCalendar : ${calendar?.lunarCalendar}   ${calendar?.week}"
            )
        }

    }

    interface PreViewCloseCallback {
        fun onDismissed()
    }

    /**
     * Set by the host. It is told on close, on the no-ad path and when the ad closes, but not when
     * the video finishes, the load fails, the ad is clicked or time runs out.
     */
    var listener: PreViewCloseCallback? = null


    override fun getLayoutId(): Int {
        return R.layout.a_screen_pre
    }

    override fun initData() {
        logInfo(TAG, "initData 2 mAbBean = $adConfig")
    }

    override fun initEvent() {
        adConfig = AbManager.getTask(AdTask::class.java).getCurrentConfig()
        // s0 closes and L and M are the two reward entries; their clicks are tracked with values
        // 5, 1 and 2.
        requireView().findViewById<ImageView>(R.id.s0).setOnClickListener { onCloseClicked(it) }
        requireView().findViewById<ConstraintLayout>(R.id.L).setOnClickListener { onRewardClicked(it) }
        requireView().findViewById<ConstraintLayout>(R.id.M).setOnClickListener { onBirthdayClicked(it) }
    }

    override fun initView() {
        EventTracker.trackShow("pre_add_show")
        initWeatherViewModel()
    }

    private fun onCloseClicked(it: View) {
        EventTracker.trackClick("pre_add_click", "5")
        listener?.onDismissed()
        dismiss()
    }

    private fun onRewardClicked(it: View) {
        EventTracker.trackClick("pre_add_click", "1")
        // Both conditions must hold: with reward_ad "1" and "reward_add_event" still locked, the
        // ad flow starts and the l1 animation shows until the ad loads; otherwise the entry counts
        // as open and the dialog closes.
        if (adConfig?.reward_ad == "1" && !RewardAdUtils.getInstance().isUnlocked("reward_add_event")) {
            showRewardAd("reward_add_event")
            requireView().findViewById<LottieAnimationView>(R.id.l1).visibility = View.VISIBLE
        } else {
            listener?.onDismissed()
            dismissAllowingStateLoss()
        }
    }

    private fun onBirthdayClicked(it: View) {
        EventTracker.trackClick("pre_add_click", "2")
        EventTracker.trackShowWithParams("birth_add_click", "", "4")
        // Same gate as the event entry, keyed on "reward_add_friends_birthday".
        if (adConfig?.reward_ad == "1" && !RewardAdUtils.getInstance()
                .isUnlocked("reward_add_friends_birthday")) {

            showRewardAd("reward_add_friends_birthday")
            requireView().findViewById<LottieAnimationView>(R.id.l1).visibility = View.VISIBLE
        } else {
            listener?.onDismissed()
            dismissAllowingStateLoss()
        }
    }


    /**
     * 加载激励广告
     *
     *   position = 3
     */
    fun showRewardAd(tab: String) {

        // Both branches assign "3", so the event always carries position 3.
        if ("reward_add_event" == tab) {
            adPosition = "3"
        } else {
            adPosition = "3"
        }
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
                logInfo(TAG, " onClosed ")
                listener?.onDismissed()
            }

            override fun onClick(ad: IAd<*>) {
                dismissAllowingStateLoss()
            }

            // Unlocking the tab's key makes the next click on that entry skip the ad and close
            // directly.
            override fun onVideoPlayFinished(ad: IAd<*>) {
                logInfo(TAG, " onVideoPlayFinished ")
                RewardAdUtils.getInstance().unlockPkg(tab)
                SharedPrefsUtils.putBool("first_enter_key", false)
                EventBus.getDefault()
                    .post(PreViewEvent(tab, adPosition))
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

        //4.2 创建广告请求监听器
        val adLoadListener: AdListener<Ad> = object : AdListener<Ad> {
            // A failed load closes the dialog without telling the listener.
            override fun onAdLoadFail(failedPosition: AdPosition?, errorCode: Int, errorMsg: String?) {
                dismissAllowingStateLoss()
            }

            override fun onAdLoaded(ad: Ad?) {
                logInfo(TAG, "onAdLoaded")
                // 4.3 广告对象不为空的情况下
                val root = view
                // view is null once the fragment's view is destroyed, so a load that arrives after
                // dismissal shows nothing.
                if (ad != null && root != null) {
                    // 4.3.1 显示广告
                    ad.adBehavior = adBehavior
                    ad.showAd(activity, root.findViewById<NativeAdContainer>(R.id.a))
                    // 4.3.2 隐藏加载视图
                    root.findViewById<LottieAnimationView>(R.id.l1).visibility = View.GONE
                }
            }
        }
        //4.4 请求广告
        AdController.instance.showAd(position, adLoadListener)
    }


    override fun onPause() {
        super.onPause()
        // Any pause of the fragment closes the dialog.
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
