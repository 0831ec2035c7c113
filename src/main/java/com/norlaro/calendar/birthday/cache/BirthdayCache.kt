/*
 * Holds the repository's in-memory birthday lists for friends, for stars, and for the combined
 * near-term entries.
 */
package com.norlaro.calendar.birthday.cache

import com.norlaro.calendar.dbase.schedule.BirthdayEntity

data class BirthdayCache(
    var friendsBirthdayBeans: MutableList<BirthdayEntity> = ArrayList(),
    var starsBirthdayBeans :MutableList<BirthdayEntity> = ArrayList(),
    val distanceBirthdayBeans :MutableList<BirthdayEntity> = ArrayList())
