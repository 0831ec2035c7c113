/*
 * Seeds the scheme table with SchemeRepository.init on the real BirthdayDatabase and polls the dao
 * until rows appear. It then checks the row count and a few marks, keyed by unpadded
 * year/month/day strings, and checks that a second init adds no rows.
 */
package com.norlaro.calendar.calendar

import com.norlaro.calendar.dbase.BirthdayDatabase
import com.norlaro.calendar.ui.calendar.data.SchemeRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rest/working days of the shipped sheet, seeded once into the scheme table. */
@RunWith(RobolectricTestRunner::class)
class SchemeTest {

    private val dao = BirthdayDatabase.getDatabase().getSchemeDao()

    private fun awaitRows(): Int {
        // Polls up to 100 times at 50 ms, about 5 s. When no rows appear it returns 0, which fails
        // the count assertion.
        repeat(100) { if (dao.getAll().isNotEmpty()) return dao.getAll().size; Thread.sleep(50) }
        return 0
    }

    @Test
    fun theSheetSeedsTheSchemeTableOnce() {
        SchemeRepository.init()
        val rows = awaitRows()
        assertEquals(39, rows)
        // associate keeps the last value for a repeated key, so marks holds one entry per distinct
        // day.
        val marks = SchemeRepository.queryAllScheme().associate { it.schemeTimestamp to it.schemeName }
        assertEquals("xiu", marks["2026/2/17"])
        assertEquals("ban", marks["2026/2/14"])
        assertEquals("ban", marks["2026/10/10"])
        // Counts the distinct days marked xiu.
        assertEquals(33, marks.values.count { it == "xiu" })

        SchemeRepository.init()
        // There is no change to poll for, so a fixed 300 ms wait gives any second seeding time to
        // write before the count is compared.
        Thread.sleep(300)
        assertEquals(rows, dao.getAll().size)
    }
}
