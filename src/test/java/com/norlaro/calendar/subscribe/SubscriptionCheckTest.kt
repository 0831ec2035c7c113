/*
 * Runs the consent and start steps from StatisticsTestBase against a StandInServer and counts the
 * recorded calls whose path starts with /ISO1980001. The first test has nothing stored and expects
 * one call. The second stores a VIP that expires a minute ahead and expects none. Both call settle
 * before counting, so a late second call would still show up in the count.
 */
package com.norlaro.calendar.subscribe

import com.google.gson.Gson
import com.norlaro.calendar.StatisticsTestBase
import com.norlaro.calendar.common.util.SharedPrefsUtils
import com.norlaro.calendar.dbase.BirthdayDatabase
import com.norlaro.calendar.libs.subscribe.VipManager
import com.norlaro.calendar.libs.subscribe.bean.VipInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import standin.StandInServer

/** The start after the consent checks the subscription: the server is asked only when no local VIP is valid. */
class SubscriptionCheckTest : StatisticsTestBase() {

    private fun asked() = server!!.subscribeCalls().count { it.startsWith("/ISO1980001") }

    @Test
    fun theStartAsksTheSubscriptionServerOnceAndAnUnpaidAnswerSavesNoVip() {
        // Clearing the in-memory record leaves VipManager with nothing but what is stored, which
        // is nothing here.
        VipManager.vipInfo = null
        server = StandInServer(port)
        consentAndGoOnline()
        awaitTrue("the subscription server asked") { asked() > 0 }
        // settle lets the remaining start work run, so the count of exactly 1 excludes a repeat.
        settle()
        assertEquals(1, asked())
        assertFalse(VipManager.isVip())
    }

    @Test
    fun aValidLocalVipIsNotAskedAgain() {
        val vip = VipInfo(expire = System.currentTimeMillis() + 60_000, usablePeriod = "2026-12-01~2027-01-01", payTime = "2026-12-01 10:00")
        VipManager.vipInfo = null
        // The record goes into preferences under the key VipManager reads, with the in-memory copy
        // cleared just before.
        SharedPrefsUtils.putString("payment_status_is_vip_str", Gson().toJson(vip))
        server = StandInServer(port)
        consentAndGoOnline()
        // the consent's later steps have run (the rest-day sheet seeded)
        awaitTrue("the start after the consent") { BirthdayDatabase.getDatabase().getSchemeDao().getAll().isNotEmpty() }
        settle()
        assertEquals(0, asked())
    }
}
