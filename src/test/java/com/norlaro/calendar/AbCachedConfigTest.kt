/*
 * Stores a cached A/B config JSON before startup, then goes online with consent and waits until
 * AbManager reports that it has initialised. The infos_875 entry sets start_screen to "1" and
 * reward_ad to "0", and the test expects the ad task's current config to report open-ad on and
 * reward off.
 */
package com.norlaro.calendar

import com.norlaro.calendar.common.util.SharedPrefsUtils
import com.norlaro.calendar.libs.ab.AbManager
import com.norlaro.calendar.libs.ab.AdTask
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AbCachedConfigTest : StatisticsTestBase() {

    @Test
    fun aLaterStartAppliesTheStoredConfigWithoutTheServer() {
        // The key must match the one AbManager reads its cache from, or the stored config is
        // ignored.
        SharedPrefsUtils.putString(
            "ab_json_cache_20231212",
            """{"success":true,"time_stamp":1,"datas":{"infos_875":{"cfgs":[{"start_screen":"1","reward_ad":"0","user_type":""}]},""" +
                """"infos_874":{"cfgs":[]},"infos_870":{"cfgs":[]}}}"""
        )
        consentAndGoOnline()
        // Startup is asynchronous, so the test waits for initialized before it reads the config.
        awaitTrue("the A/B config") { AbManager.initialized }

        val config = AbManager.getTask(AdTask::class.java).getCurrentConfig()
        assertTrue(config.isOpenAd())
        assertFalse(config.isReward())
    }
}
