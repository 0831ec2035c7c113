/*
 * Checks the A/B configuration path after consent: the config served by the local StandInServer is
 * applied to the ad task, and the raw answer is kept in shared preferences under its cache key so
 * a later start can read it.
 */
package com.norlaro.calendar

import com.norlaro.calendar.common.util.SharedPrefsUtils
import com.norlaro.calendar.libs.ab.AbManager
import com.norlaro.calendar.libs.ab.AdTask
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.StandInServer

class AbConfigTest : StatisticsTestBase() {

    @Test
    fun configIsFetchedDecryptedAppliedAndKeptForTheNextStart() {
        server = StandInServer(port)
        consentAndGoOnline()
        // The A/B manager gets ready in the background after consent, so the test polls until it
        // reports initialized before reading the task.
        awaitTrue("the A/B config") { AbManager.initialized }

        // An organic user gets the plan for user type "0": no splash or interstitial ads.
        val config = AbManager.getTask(AdTask::class.java).getCurrentConfig()
        assertFalse(config.isOpenAd())
        assertFalse(config.isInsertScreen())
        assertTrue(config.isReward())
        // Only one marker from the server's answer is looked for, which is enough to show the
        // answer was written to the cache.
        assertTrue(SharedPrefsUtils.getString2("ab_json_cache_20231212", "").contains("infos_875"))
    }
}
