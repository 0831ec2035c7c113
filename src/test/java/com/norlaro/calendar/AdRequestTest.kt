package com.norlaro.calendar

import android.app.Activity
import android.widget.FrameLayout
import com.norlaro.calendar.libs.adcontroller.AdController
import com.norlaro.calendar.libs.adcontroller.AdListener
import com.norlaro.calendar.libs.adcontroller.AdPositions
import com.norlaro.calendar.libs.ad.position.AdPosition
import com.norlaro.calendar.libs.ads.`in`.Ad
import com.norlaro.calendar.ui.splash.vm.SplashViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import standin.StandInServer

/**
 * A position's request through the app's ad layer: its config from the stand-in server, every ad
 * source it names tried on the SDK stand-ins, and the no-fill answer back to the caller.
 */
class AdRequestTest : StatisticsTestBase() {

    private fun records() = storedRecords() + server!!.received()

    @Test
    fun feedPositionTriesEverySourceAndFailsBackToTheCaller() {
        server = StandInServer(port)
        consentAndGoOnline()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var failCode: Int? = null
        AdController.instance.showAd(AdPositions.createAdPosition526(activity), object : AdListener.DefaultAdListener() {
            override fun onAdLoadFail(adRequest: AdPosition?, adErrorCode: Int, errorInfo: String?) {
                failCode = adErrorCode
            }

            override fun onAdLoaded(adResult: Ad?) = throw AssertionError("the stand-ins load no ad")
        }, "_test")
        awaitTrue("the no-fill answer") { failCode != null }
        assertEquals(-1, failCode)
        // Each of the three sources of module 526 (ad_config.json) was started on its SDK, and
        // the list ran out.
        awaitTrue("the ad statistics") { records().any { it.contains("f_ad_f_failed") } }
        assertEquals(3, records().count { it.contains("f_ad_r") && it.contains("526") })
    }

    @Test
    fun splashMovesOnWhenNoAdComes() {
        server = StandInServer(port)
        consentAndGoOnline()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val viewModel = SplashViewModel(app)
        var finished = false
        viewModel.splashAd1Listener = object : SplashViewModel.AdFinishListener {
            override fun onFinish() {
                finished = true
            }
        }
        viewModel.showSplashAd1(activity, FrameLayout(activity))
        awaitTrue("the splash's next step") { finished }
        assertTrue(records().any { it.contains("f_ad_config") && it.contains("443") })
    }
}
