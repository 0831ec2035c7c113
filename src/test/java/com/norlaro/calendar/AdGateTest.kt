/*
 * Drives AdProvider.requestAd for feed position 526 under two conditions that must refuse it: a
 * VIP user, and an A/B config whose native_ad value is "0". The @Before step starts the local
 * server, consents, waits for the A/B manager so the config a test injects with setAbConfig is
 * applied after the fetched one, and clears VIP state. Each test then expects failure code -4 and
 * an ad_limit record naming its reason, with no f_ad_r record, which shows no ad source was
 * started.
 */
package com.norlaro.calendar

import android.app.Activity
import com.norlaro.calendar.libs.ab.AbManager
import com.norlaro.calendar.libs.ab.AdTask
import com.norlaro.calendar.libs.adcontroller.AdPositions
import com.norlaro.calendar.libs.adcontroller.position.AdProvider
import com.norlaro.calendar.libs.ad.position.AdPosition
import com.norlaro.calendar.libs.ads.`in`.Ad
import com.norlaro.calendar.libs.subscribe.VipManager
import com.norlaro.calendar.libs.subscribe.bean.VipInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import standin.StandInServer

/**
 * AdProvider's gates: each stops a position's request before any ad source is started on an SDK.
 * (The review window ended on 2024-10-11, so no clock here falls in it.)
 */
class AdGateTest : StatisticsTestBase() {

    /**
     * Records either still stored locally or already uploaded, so a check does not depend on
     * whether an upload has happened yet.
     */
    private fun records() = storedRecords() + server!!.received()

    @Before
    fun online() {
        server = StandInServer(port)
        consentAndGoOnline()
        awaitTrue("the A/B configuration") { AbManager.initialized }
        // VipManager is reached statically, so its state can outlive a test; clearing it keeps one
        // test's VIP from refusing the other's request for the wrong reason.
        VipManager.vipInfo = null
    }

    /**
     * The injected config holds one plan; native_ad "1" in the VIP test leaves only the VIP gate
     * able to refuse, and "0" is the switched-off case.
     */
    private fun setAbConfig(nativeAd: String) = AbManager.getTask(AdTask::class.java)
        .onConfig("""{"filter_id":1,"abtest_id":1,"cfgs":[{"native_ad":"$nativeAd","user_type":""}]}""")

    private fun requestFeedAdAndAwaitFailure() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var failCode: Int? = null
        AdProvider.newInstance().requestAd(AdPositions.createAdPosition526(activity), Ad(526), object : AdProvider.AdRequestCallback<Ad> {
            override fun onAdReady(ad: Ad?) = throw AssertionError("refused positions load nothing")

            override fun onAdFailed(request: AdPosition?, code: Int) {
                failCode = code
            }
        }, "_test")
        awaitTrue("the refusal") { failCode != null }
        // -4: the interceptor refused the load, before the first ad source.
        assertEquals(-4, failCode)
    }

    private fun assertStoppedBeforeTheSdks(reason: String) {
        awaitTrue("the ad_limit record") { records().any { it.contains(reason) } }
        assertFalse(records().any { it.contains("f_ad_r") })
    }

    @Test
    fun vipUserGetsNoAd() {
        setAbConfig("1")
        // The expiry is one day (86,400,000 ms) after now, so isVip holds for the whole test.
        VipManager.saveVipInfo(VipInfo(expire = System.currentTimeMillis() + 86_400_000))
        assertTrue(VipManager.isVip())
        requestFeedAdAndAwaitFailure()
        assertStoppedBeforeTheSdks("无广告：VIP用户")
    }

    @Test
    fun switchedOffAbTaskGetsNoAd() {
        setAbConfig("0")
        requestFeedAdAndAwaitFailure()
        assertStoppedBeforeTheSdks("无广告：AB配置关")
    }
}
