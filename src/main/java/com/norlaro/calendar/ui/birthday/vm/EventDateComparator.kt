/*
 * Orders birthdays by distanceBirthdayDays in ascending order, so the nearest birthday comes
 * first.
 */
package com.norlaro.calendar.ui.birthday.vm

import com.norlaro.calendar.dbase.schedule.BirthdayEntity

class EventDateComparator() : Comparator<BirthdayEntity> {
    override fun compare(a: BirthdayEntity, b: BirthdayEntity): Int =
        compareValues(a.distanceBirthdayDays, b.distanceBirthdayDays)
}
