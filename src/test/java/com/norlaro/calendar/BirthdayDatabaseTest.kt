/*
 * Exercises the birthday and scheme DAOs of BirthdayDatabase under Robolectric: birthdays are
 * inserted one by one and in a list, found by friend type and by timestamp, and updated, and
 * schemes are listed. Timestamps are stored as strings, so a lookup matches only the exact text.
 */
package com.norlaro.calendar

import com.norlaro.calendar.dbase.BirthdayDatabase
import com.norlaro.calendar.dbase.schedule.BirthdayEntity
import com.norlaro.calendar.dbase.schedule.SchemeEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BirthdayDatabaseTest {

    private val database = BirthdayDatabase.getDatabase()

    @Test
    fun birthdaysRoundTripThroughTheDao() {
        val dao = database.getBirthdayDao()
        dao.insert(BirthdayEntity(name = "张三", birthdayTimestamp = "631152000000", friendType = "friend_default"))
        dao.insertAll(listOf(BirthdayEntity(name = "李白", birthdayTimestamp = "100", friendType = "friend_stars")))

        val friends = dao.findByFriendType("friend_default")
        assertEquals(listOf("张三"), friends.map { it.name })
        val friend = friends[0]
        // The update is checked through a different query, so the flag must have reached the row
        // with the same id.
        friend.isWhetherToAdd = true
        dao.update(friend)

        val found = dao.findByBirthdayTimestamp("631152000000")!!
        assertEquals(friend.id, found.id)
        assertTrue(found.isWhetherToAdd)
        // A lookup that matches nothing gives null for a single row and an empty list for a list
        // query.
        assertNull(dao.findByBirthdayTimestamp("1"))
        assertTrue(dao.findByFriendType("nobody").isEmpty())
    }

    @Test
    fun schemesComeBackNewestFirst() {
        val dao = database.getSchemeDao()
        dao.insertAll(listOf(SchemeEntity(schemeName = "xiu"), SchemeEntity(schemeName = "ban")))
        // Inserted as xiu then ban but read back ban first, so getAll returns the newest insert
        // first.
        assertEquals(listOf("ban", "xiu"), dao.getAll().map { it.schemeName })
    }
}
