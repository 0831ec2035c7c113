package com.mimelor.calendarview.util

import com.nlf.calendar.LunarYear

/**
 * The stem-branch (干支) names of years, from the lunar library.
 */
object TrunkBranchAnnals {

    /** e.g. 2026 gives "丙午". */
    fun getTrunkBranchYear(year: Int): String = LunarYear.fromYear(year).ganZhi
}
