/*
 * Checks VipManager.isVip against the record stored as JSON under payment_status_is_vip_str. The
 * stored helper clears vipInfo in memory first, so the next isVip call reflects the stored expiry.
 * A record counts as VIP only while its expire lies after now, and saving an expired record does
 * not push out a valid one already in memory.
 */
package com.norlaro.calendar.subscribe

import com.google.gson.Gson
import com.norlaro.calendar.common.util.SharedPrefsUtils
import com.norlaro.calendar.libs.subscribe.VipManager
import com.norlaro.calendar.libs.subscribe.bean.VipInfo
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VipManagerTest {

    private fun stored(expire: Long) {
        VipManager.vipInfo = null
        SharedPrefsUtils.putString("payment_status_is_vip_str", Gson().toJson(VipInfo(expire = expire)))
    }

    @Test
    fun vipFollowsTheStoredExpiry() {
        // Fresh preferences hold no record, so this is false.
        assertFalse(VipManager.isVip())
        stored(System.currentTimeMillis() + 60_000)
        assertTrue(VipManager.isVip())
        // An expiry one millisecond in the past already counts as not VIP.
        stored(System.currentTimeMillis() - 1)
        assertFalse(VipManager.isVip())
    }

    @Test
    fun anExpiredRecordDoesNotReplaceTheVipInMemory() {
        stored(System.currentTimeMillis() + 60_000)
        assertTrue(VipManager.isVip())
        // saveVipInfo is given a record that has already expired, while the valid one is still in
        // memory.
        VipManager.saveVipInfo(VipInfo(expire = System.currentTimeMillis() - 1))
        assertTrue(VipManager.isVip())
    }
}
