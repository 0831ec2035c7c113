package com.mimelor.calendarview.bean

import com.mimelor.calendarview.event.bean.EventBean
import java.io.Serializable
import java.util.Locale

/**
 * One day of the calendar widgets. year, month (1..12) and day are Gregorian; lunarCalendar holds
 * the same day in the lunar calendar once LunarCalendar.setupLunarCalendar has run, and lunar the
 * text shown under the day. toString() gives "yyyy-MM-dd", the key of scheme maps and event lookups.
 */
class Calendar : Serializable {

    var year = 0

    var month = 0

    var day = 0

    /** 0 is Sunday, 6 Saturday. */
    var week = 0

    var isCurrentDay = false

    var isCurrentMonth = false

    /** Festival, solar term or lunar day name shown under the day. */
    var lunar = ""

    var gregorianFestival = ""

    lateinit var lunarCalendar: Calendar

    /** The mark drawn on the day (e.g. "休"/"班") and its colour. */
    var scheme: String? = null

    var schemeColor = 0

    var schemes: MutableList<Scheme>? = null

    /** Events of this day, shown by the week cards. */
    var eventBeans: MutableList<EventBean> = ArrayList()

    var isVisible = false

    fun addScheme(scheme: Scheme) {
        if (schemes == null) schemes = ArrayList()
        schemes!!.add(scheme)
    }

    fun addScheme(schemeColor: Int, scheme: String) {
        addScheme(Scheme().also { it.shcemeColor = schemeColor; it.scheme = scheme })
    }

    override fun toString(): String = String.format(Locale.US, "%d-%02d-%02d", year, month, day)

    class Scheme : Serializable {
        var shcemeColor = 0
        var scheme: String? = null
    }
}
