package com.norlaro.calendar

import android.app.Activity
import android.net.ConnectivityManager
import com.norlaro.calendar.libs.adcontroller.AdController
import com.norlaro.calendar.libs.adcontroller.AdListener
import com.norlaro.calendar.libs.adcontroller.AdPositions
import com.norlaro.calendar.libs.ad.position.AdPosition
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/**
 * Screens waiting on the ad layer at once each hear their own position's answer. (The ad config
 * host is read once per process, so this runs in a class of its own.)
 */
class AdAnswersTest : StatisticsTestBase() {

    @Test
    fun twoWaitingPositionsEachHearTheirOwnAnswer() {
        server = StandInServer(port)
        consentAndGoOnline()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val answers = mutableMapOf<Int, Int?>()
        fun show(position: AdPosition) = AdController.instance.showAd(position, object : AdListener.DefaultAdListener() {
            override fun onAdLoadFail(adRequest: AdPosition?, adErrorCode: Int, errorInfo: String?) {
                answers[position.moduleId] = adRequest?.moduleId
            }
        }, "_test")
        show(AdPositions.createRewardAdPosition(activity))
        // Offline for a moment: 525 fails at once, while 496's request is still out.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        show(AdPositions.createAdPosition525(activity))
        shadowOf(connectivity).setActiveNetworkInfo(network)
        awaitTrue("both answers") { answers.size == 2 }
        assertEquals(mapOf(496 to 496, 525 to 525), answers)
    }
}
