/*
 * Drives the app's launch sequence as a chain of steps that SplashViewModel emits through
 * stepLiveData. handleViewStatus routes each step to a handler that shows the privacy dialogs, the
 * welcome animation, one of two native ads, a subscription screen or a guidance dialog. The flow
 * advances when a handler calls runNextStep, or when a listener, dialog callback or activity
 * result does so after its screen closes. A HomePageStep, or any step type not listed, ends the
 * flow by starting MainActivity and finishing the host activity. While either ad container holds a
 * child view, the back press is swallowed.
 */
package com.norlaro.calendar.ui.splash.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import com.airbnb.lottie.LottieAnimationView
import com.norlaro.calendar.R
import com.norlaro.calendar.app.AppConstants
import com.norlaro.calendar.base.fragment.BaseFragment
import com.norlaro.calendar.common.util.SharedPrefsUtils
import com.norlaro.calendar.libs.BuyTrackProxy
import com.norlaro.calendar.libs.EventTracker
import com.norlaro.calendar.libs.ab.AbManager
import com.norlaro.calendar.libs.ab.AdTask
import com.norlaro.calendar.libs.subscribe.SubscribeConfigLoader
import com.norlaro.calendar.libs.subscribe.enums.SUBScene
import com.norlaro.calendar.log.AppLog as LogUtils
import com.norlaro.calendar.ui.main.activity.MainActivity
import com.norlaro.calendar.ui.splash.vm.AnimationStep
import com.norlaro.calendar.ui.splash.vm.FlagStep
import com.norlaro.calendar.ui.splash.vm.GuideStep
import com.norlaro.calendar.ui.splash.vm.HomePageStep
import com.norlaro.calendar.ui.splash.vm.PrivacyDialogStep
import com.norlaro.calendar.ui.splash.vm.SplashAd1Step
import com.norlaro.calendar.ui.splash.vm.SplashAd2Step
import com.norlaro.calendar.ui.splash.vm.SplashStep
import com.norlaro.calendar.ui.splash.vm.SplashViewModel
import com.norlaro.calendar.ui.splash.vm.SubscribeStep
import com.norlaro.calendar.ui.subscribe.SubActivity
import com.norlaro.calendar.ui.weatherday.dialog.NewGuidanceFragment
import com.xx.wf.ui.splash.BasePrivacyFragment

class SplashFragment : BaseFragment() {
    /**
     * Fragment-scoped ViewModel that holds the step sequence and the purchase polling; every
     * handler below reads its steps from this instance.
     */
    private val viewModel: SplashViewModel by viewModels<SplashViewModel>()
    /**
     * Reassigned on each showPrivacyDialog call; the warning dialog field is reassigned each time
     * the first dialog reports onAgree.
     */
    private var privacyFragment: PrivacyFragment? = null
    private var privacyWarningFragment2: PrivacyWarningFragment? = null

    interface SplashCallback {
        fun onSplashFinished()
    }

    /**
     * Set in onAttach only when the host context implements SplashCallback; otherwise it stays
     * null and both onSplashFinished calls are skipped.
     */
    private var splashCallback: SplashCallback? = null
    /**
     * Every step branch must call runNextStep, hand off to a screen that calls it later, or leave
     * via gotoMain. Otherwise the splash flow stops at that step.
     */
    private fun handleViewStatus(step: SplashStep) {
        LogUtils.d("SplashFragment", "handleViewStatus  viewStatus : $step")
        if (step is PrivacyDialogStep) {
            // With consent already stored, the host is told at once and the flow moves on;
            // otherwise only the dialog callbacks can advance it.
            if(viewModel.isPrivacyAgreed()) {
                splashCallback?.onSplashFinished()
                viewModel.runNextStep()
            } else {
                showPrivacyDialog()
            }
        } else if (step is AnimationStep) {
            showSplashAnimation()
        } else if (step is FlagStep) {
            EventTracker.track("CheckTrackTask")
            // When the flag is not done, this branch starts polling and does not call runNextStep
            // itself.
            if (step.done) {
                viewModel.stopBuyPoll()
                viewModel.runNextStep()
            } else {
                LogUtils.d("SplashFragment", "启动流程 2.CheckTaskState 执行")
                viewModel.startBuyPoll()
            }
        } else if (step is SplashAd1Step) {
            // The ad is drawn into adContainer, and the flow advances through splashAd1Listener
            // rather than here; the !! throws if the step arrives while the fragment has no view.
            viewModel.showSplashAd1(requireActivity(), view?.findViewById<NativeAdContainer>(R.id.adContainer)!!)
        } else if (step is SplashAd2Step) {
            viewModel.showSplashAd2(requireActivity(), view?.findViewById<NativeAdContainer>(R.id.adContainer2)!!)
        } else if (step is SubscribeStep) {
            // With a style configured for scene1, the flow continues when SubActivity returns
            // through activityResultLauncher; with no style, the subscription step is skipped.
            val style = SubscribeConfigLoader.getStyleForScene(SUBScene.scene1)
            if (style != null) {
                SubActivity.start(requireActivity(), activityResultLauncher, "sub", style)
            } else {
                viewModel.runNextStep()
            }
        } else if (step is GuideStep) {
            showGuidance()
        } else if (step is HomePageStep) {
            gotoMain()
        } else {
            gotoMain()
        }
    }

    fun setAdConfig(config: AdTask.AdConfig) {
        // The config is accepted but not applied on this screen.
    }

    /**
     * Registered in a property initialiser, so registration happens while the fragment is created,
     * as the Activity Result API requires. The result code and data are ignored, so any return,
     * including a cancel, advances the flow.
     */
    private val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            viewModel.runNextStep()
        }

    private fun hasFirstAdView(): Boolean {
        // Both a missing view and a missing container count as 0 children, which gives false.
        return (view?.findViewById<NativeAdContainer>(R.id.adContainer)?.childCount ?: 0) > 0
    }

    private fun hasSecondAdView(): Boolean {
        return (view?.findViewById<NativeAdContainer>(R.id.adContainer2)?.childCount ?: 0) > 0
    }

    override fun initData() {
        // The observer is attached before the first runNextStep, so the first emitted step is
        // handled.
        viewModel.stepLiveData.observe(this) { viewStatus ->
            this.handleViewStatus(viewStatus)
        }
        // initSteps receives the fragment lifecycle before the first runNextStep.
        viewModel.initSteps(lifecycle)
        viewModel.runNextStep()
        // Both ad listeners only advance the flow when their ad reports that it has finished.
        viewModel.splashAd1Listener = (object : SplashViewModel.AdFinishListener {
            override fun onFinish() {
                LogUtils.d("SplashFragment", "广告关闭")
                viewModel.runNextStep()
            }
        })
        viewModel.splashAd2Listener = (object : SplashViewModel.AdFinishListener {
            override fun onFinish() {
                viewModel.runNextStep()
            }
        })
    }

    override fun initView() {
    }

    override fun initEvent() {
        setAdConfig(AbManager.getTask(AdTask::class.java).getCurrentConfig())
        // The callback is bound to viewLifecycleOwner, so it is removed with the view. While an ad
        // view is present, the press is consumed and nothing happens. Otherwise the callback
        // disables itself before calling onBackPressed, so the dispatcher skips it and falls
        // through to the default handling instead of calling it again.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (!hasFirstAdView() && !hasSecondAdView()) {
                        isEnabled = false
                        requireActivity().onBackPressed()
                    }
                }
            })
    }

    private fun showGuidance() {
        // The flag defaults to true, so the guidance is shown on first launch. It is skipped once
        // the flag is false, unless the launch came from a deeplink. For example, flag false and
        // no deeplink advances straight away, while flag false with a deeplink shows it again.
        if (!SharedPrefsUtils.getBool(AppConstants.GUIDANCE_KEY, true) && !BuyTrackProxy.isDeeplinkLaunch()) {
            viewModel.runNextStep()
        } else {
            // The flag is cleared before showing, so a later launch skips the guidance even if
            // this dialog is left without a choice.
            SharedPrefsUtils.putBool(AppConstants.GUIDANCE_KEY, false)
            val fragment: NewGuidanceFragment = NewGuidanceFragment.newInstance()
            fragment.show(childFragmentManager, NewGuidanceFragment.javaClass.simpleName)
            // Closing and continuing are treated alike: either one advances the flow.
            fragment.setListener(object : NewGuidanceFragment.GuidanceListener {
                override fun onClose() {
                    viewModel.runNextStep()
                }

                override fun onNext() {
                    viewModel.runNextStep()
                }
            })
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtils.d("SplashFragment", "onActivityResult requestCode : $requestCode")
        // Only request code 1 advances the flow; other codes are just logged.
        if (requestCode == 1) {
            LogUtils.d("SplashFragment", "resultFromLocation")
            viewModel.runNextStep()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SplashCallback) {
            this.splashCallback = context
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        try {
            val parentFragmentManager = parentFragmentManager;
            val result = Bundle()
            result.putString("a", "abc")
            // Publishes a result under "SPLASH_FRAGMENT_RESULT" to the parent fragment manager
            // whenever the view is torn down. Any exception, such as parentFragmentManager
            // throwing once the fragment is no longer associated, is swallowed.
            parentFragmentManager.setFragmentResult("SPLASH_FRAGMENT_RESULT", result)
        } catch (e: Exception) {
        }
    }

    private fun gotoMain() {
        LogUtils.d("SplashFragment", "gotoMain")
        // The host is finished after MainActivity starts, so going back from the main screen does
        // not return to the splash.
        MainActivity.start(requireActivity())
        requireActivity().finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning false leaves the key event unconsumed here.
        return false
    }

    /**
     * 获取布局文件ID
     *
     * @return 布局文件ID
     */
    override fun getLayoutId(): Int {
        return R.layout.splash_fragment
    }

    // 统一的隐私协议处理逻辑
    private fun handlePrivacyAgreed() {
        // Called from the onDismiss of both privacy dialogs, so dismissing either one stores
        // consent, notifies the host and advances the flow.
        LogUtils.d("SplashViewModel", " onAgreePrivacy")
        SharedPrefsUtils.putBool("KEY_PRIVACY_AGREE", true)
        EventTracker.track("AgreePrivacy")
        splashCallback?.onSplashFinished()
        // 隐私协议确认后，执行下一个步骤
        viewModel.runNextStep()
    }

    private fun finishActivity() {
        // If the fragment is already detached, activity is null and nothing happens.
        activity?.finish()
    }

    private fun showPrivacyPage() {
        PrivacyWebFragment.apply {
            // The dismiss callback is empty, so closing this page does not advance the flow.
            newInstance("http://resource.example/app/privacy.html", getString(R.string.privacy_title), object : PrivacyWebFragment.DismissCallback{
                override fun onDismiss() {
                }
            }).show(childFragmentManager, javaClass.simpleName)
        }

    }

    private fun showPrivacyDialog() {
        LogUtils.d("SplashFragment", "显示隐私协议")
        PrivacyFragment.apply {
            // In the first dialog, onAgree opens the warning dialog instead of advancing. In the
            // warning dialog, onAgree finishes the activity. In both dialogs, onDismiss records
            // agreement, onRefuse opens the user agreement page and onPrivacyClick opens the
            // privacy page.
            privacyFragment = create()
            privacyFragment?.apply {
                setPrivacyListener(object : BasePrivacyFragment.PrivacyListener {
                    override fun onAgree() {
                        PrivacyWarningFragment.apply {
                            privacyWarningFragment2 = create()
                            privacyWarningFragment2?.apply {
                                setPrivacyListener(object : BasePrivacyFragment.PrivacyListener {
                                    override fun onAgree() {
                                        finishActivity()
                                    }

                                    override fun onRefuse() {
                                        showUserAgreementPage()
                                    }

                                    override fun onDismiss() {
                                        handlePrivacyAgreed()
                                    }

                                    override fun onPrivacyClick() {
                                        showPrivacyPage()
                                    }

                                })
                                // this@SplashFragment is needed because inside apply the receiver
                                // is the dialog, whose own childFragmentManager would otherwise be
                                // picked.
                                show(this@SplashFragment.childFragmentManager, PrivacyWarningFragment.javaClass.simpleName)
                            }
                        }
                    }

                    override fun onRefuse() {
                        showUserAgreementPage()
                    }

                    override fun onDismiss() {
                        handlePrivacyAgreed()
                    }

                    override fun onPrivacyClick() {
                        showPrivacyPage()
                    }
                })
                show(this@SplashFragment.childFragmentManager, PrivacyFragment.javaClass.simpleName)
            }
        }
    }

    private fun showUserAgreementPage() {
        PrivacyWebFragment.apply {
            // Like the privacy page, this page has an empty dismiss callback and does not advance
            // the flow.
            newInstance("http://resource.example/app/service.html", getString(R.string.privacy_user_title), object : PrivacyWebFragment.DismissCallback{
                override fun onDismiss() {
                }
            }).show(childFragmentManager, javaClass.simpleName)
        }
    }

    private fun showSplashAnimation() {
        // 显示动画
        if (SharedPrefsUtils.getBool(AppConstants.SPLASH_ANIM_KEY, true)) {
            // The key defaults to true, so the first launch shows the first-time welcome text and
            // clears the key. Every later launch shows the common text.
            view?.findViewById<TextView>(R.id.welcomeText)!!.text = resources.getString(R.string.app_welcome_first)
            SharedPrefsUtils.putBool(AppConstants.SPLASH_ANIM_KEY, false)
        } else {
            view?.findViewById<TextView>(R.id.welcomeText)!!.text =
                resources.getString(R.string.app_welcome_common)
        }
        view?.findViewById<LottieAnimationView>(R.id.lottieView)!!.visibility = View.VISIBLE
        view?.findViewById<LottieAnimationView>(R.id.lottieView2)!!.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.welcomeText)!!.visibility = View.VISIBLE
        // The flow advances as soon as the views are made visible; it does not wait for the
        // animation to play.
        viewModel.runNextStep()
    }
}
