/*
 * Drives the splash screen as a fixed queue of steps and publishes each one through stepLiveData
 * for the UI to act on. initSteps must run first to fill the queue; each runNextStep call then
 * pops and posts the next step, and does nothing once the queue is empty. Two SplashAdManager
 * instances back the two splash ads: showing the first also preloads the second. Both finish
 * listeners must be assigned before either show call. A separate poll posts FlagStep(true) once
 * buy-tracking and A/B setup report initialized, or once the poll runs out.
 */
package com.norlaro.calendar.ui.splash.vm

import android.app.Activity
import android.app.Application
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import com.norlaro.calendar.base.BaseViewModel
import com.norlaro.calendar.common.util.SharedPrefsUtils
import com.norlaro.calendar.libs.BuyTrackProxy
import com.norlaro.calendar.libs.EventTracker
import com.norlaro.calendar.libs.ab.AbManager
import com.norlaro.calendar.libs.adcontroller.AdPositions
import com.norlaro.calendar.log.logInfo
import com.norlaro.calendar.log.logWarn
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.LinkedList
import java.util.concurrent.TimeUnit

class SplashViewModel(application: Application) : BaseViewModel(application) {
    val stepLiveData = MutableLiveData<SplashStep>()
    private val splashAd1Manager: SplashAdManager = SplashAdManager()
    private val splashAd2Manager: SplashAdManager = SplashAdManager()
    /**
     * Steps are consumed from the front in insertion order, and runNextStep removes each one, so
     * every step is posted once per initSteps call.
     */
    private val steps = LinkedList<SplashStep>()
    private val disposables2 = CompositeDisposable()
    private val logTag = "SplashFragment"

    var splashAd1Listener: AdFinishListener? = null
    var splashAd2Listener: AdFinishListener? = null

    fun isPrivacyAgreed(): Boolean {
        return SharedPrefsUtils.getBool("KEY_PRIVACY_AGREE", false)
    }

    fun runNextStep() {
        if (steps.isEmpty()) {
            return
        }
        val step = steps.pop()
        logInfo(logTag, "doNextStep task ${step.javaClass.name} run ..")
        stepLiveData.postValue(step)
    }


    fun initSteps(lifecycle: Lifecycle) {
        // Clearing first lets initSteps be called again without duplicating steps.
        steps.clear()

        logInfo(logTag, "1.装载隐私弹窗流程")
        steps.add(PrivacyDialogStep)

        //画面装载任务
        logInfo(logTag, "2.装载动画")
        steps.add(AnimationStep)

        logInfo(logTag, "3.装载买量识别和ab检查")
        steps.add(FlagStep(false))

        logInfo(logTag, "4.装载开屏开屏广告1流程 ")
        steps.add(SplashAd1Step)

        logInfo(logTag, "5.装载开屏开屏广告2流程 ")
        steps.add(SplashAd2Step)

        logInfo(logTag, "6.装载启动订阅流程")
        steps.add(SubscribeStep)

        logInfo(logTag, "7.装载启动引导流程")
        steps.add(GuideStep)

        logInfo(logTag, "8.装载订阅后主页流程")
        steps.add(HomePageStep)

    }

    fun showSplashAd1(activity: Activity, container: ViewGroup) {
        EventTracker.trackEvent("splash2_pre")
        // The second position is preloaded before the first ad is shown, so that load can complete
        // while the first ad is on screen.
        splashAd2Manager.preloadAd(AdPositions.createSecondOpenAdPosition(activity))

        EventTracker.trackEvent("splash1_show")
        splashAd1Manager.showSplashAd(activity, AdPositions.createOpenAdPosition(activity), container, splashAd1Listener!!)
    }

    fun showSplashAd2(activity: Activity, container: ViewGroup) {
        splashAd2Manager.showSplashAd(activity, AdPositions.createSecondOpenAdPosition(activity), container, splashAd2Listener!!)
    }


    private fun onBuyPollTick(maxLimit: Long, second: Long) {
        logInfo(logTag, "开始轮询买量状态=$second QRBuychannelProxy.isDone=${BuyTrackProxy.initialized} TFManager.isInitDone()=${AbManager.initialized}")
        // Ticks run 1 through 6, one second apart, starting immediately; if initialization never
        // completes, tick 6 satisfies second >= maxLimit, so done is posted after about 5 seconds.
        if ((BuyTrackProxy.initialized && AbManager.initialized) || second >= maxLimit) {
            stepLiveData.postValue(FlagStep(true))
        }
    }

    private fun onBuyPollTimeout(throwable: Throwable) {
        // An error from the poll is handled like a timeout: waiting ends and the flow proceeds as
        // done.
        logWarn(logTag, "轮询买量结果超时 放弃等待")
        stepLiveData.postValue(FlagStep(true))
    }

    fun startBuyPoll() {
        if (BuyTrackProxy.initialized && AbManager.initialized) {
            stepLiveData.postValue(FlagStep(true))
        } else {
            val limit = 6L
            disposables2.add(
                    Observable.intervalRange(1 /* start at 1 */, limit, 0 /* wait */, 1 /* period */, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ onBuyPollTick(limit, it) }) { onBuyPollTimeout(it) }
            )
        }
    }

    fun stopBuyPoll() {
        // clear disposes the active polling subscriptions but keeps the container usable for a
        // later startBuyPoll call.
        disposables2.clear()
    }


    interface AdFinishListener {
        fun onFinish()
    }


}
