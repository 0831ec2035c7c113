/*
 * Runs the birthday book end to end under Robolectric on the real BirthdayDatabase and calendar
 * provider. BirthdayRepository.init seeds the stars first. The test then switches
 * BirthdayActivity's ViewPager between pages and finds dialogs by tag through the page's or the
 * activity's fragment manager. settle and awaitTrue let background database work and main-looper
 * tasks finish before anything is asserted. names lays out a RecyclerView so that its row children
 * exist to be read. The second test shows the add-friend dialog with a prepared entity and checks
 * that its date survives a recreation of the activity.
 */
package com.norlaro.calendar.birthday

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.CalendarContract
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.norlaro.calendar.R
import com.norlaro.calendar.birthday.data.BirthdayRepository
import com.norlaro.calendar.dbase.BirthdayDatabase
import com.norlaro.calendar.dbase.schedule.BirthdayEntity
import com.norlaro.calendar.ui.birthday.dialog.AddFriendsBirthDialog
import com.norlaro.calendar.ui.birthday.dialog.BirthdayDatePickerTabDialog
import com.norlaro.calendar.ui.birthday.fragment.BirthdayActivity
import com.norlaro.calendar.ui.calendar.util.Util
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The birthday book from BirthdayActivity: the famous people seeded from the shipped sheet, adding
 * one to the Stars page, and adding a friend (a contact's name, a lunar date, a relation) that is
 * stored, gets its calendar events and is listed on the Friends and All pages.
 */
@RunWith(RobolectricTestRunner::class)
class BirthdayBookTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the dao is fetched from getDatabase at each use.
     */
    private val dao get() = BirthdayDatabase.getDatabase().getBirthdayDao()

    /**
     * Each of the five rounds sleeps 30 ms of real time, so background threads can write, and then
     * runs the main-looper tasks that fall due within 200 ms.
     */
    private fun settle() = repeat(5) { Thread.sleep(30); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) }

    private fun awaitTrue(what: String, condition: () -> Boolean) {
        // Up to 100 settles, so at least 100 * 5 * 30 ms = 15 s of real sleep, before the test
        // fails with the given description.
        repeat(100) { settle(); if (condition()) return }
        fail("timed out waiting for $what")
    }

    private fun names(list: RecyclerView): List<String> {
        // A RecyclerView creates row views only during layout, so the list is measured with 0
        // specs (unspecified) and laid out at 1080 x 4000. Only the rows laid out are read, and
        // the !! throws if a row has no tv_name.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_name)!!.text.toString() }
    }

    /**
     * A dialog shown from a page lives in that page's childFragmentManager; null looks in the
     * activity's manager instead. The cast throws when no fragment has the tag.
     */
    private fun dialog(host: Fragment?, activity: BirthdayActivity, tag: String): DialogFragment =
        ((host?.childFragmentManager ?: activity.supportFragmentManager).findFragmentByTag(tag) as DialogFragment)

    @Test
    fun starsFromTheSheetAndAFriendsBirthday() {
        // The calendar and contacts permissions are granted before anything runs, because the flow
        // below writes calendar events and reads a contact.
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CONTACTS
        )
        BirthdayRepository.init()
        // The test polls for the seeded rows instead of assuming init has finished. Fifteen is the
        // row count of the shipped sheet that StarsSheetTest reads.
        awaitTrue("stars seeded") { dao.findByFriendType("friend_stars").size == 15 }
        assertEquals("鲁迅", dao.findByFriendType("friend_stars").last().name)

        val activity = Robolectric.buildActivity(BirthdayActivity::class.java).setup().get()
        val pager = activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp_birthday)!!

        // Stars page: the empty page opens the list from the sheet; a tap adds that person.
        pager.currentItem = 2
        settle()
        // Each page is found by the list id inside its view, not by its position in the fragment
        // list.
        val starsPage = activity.supportFragmentManager.fragments.first { it.view?.findViewById<View>(R.id.rv_stars_list) != null }
        // The empty-state view opens the add-stars dialog here, so this step needs the Stars page
        // to have no added star yet.
        starsPage.requireView().findViewById<View>(R.id.lay_empty)!!.performClick()
        settle()
        val addStars = dialog(starsPage, activity, "AddStarsBirthDialog")
        val starList = addStars.requireView().findViewById<RecyclerView>(R.id.c1)!!
        awaitTrue("stars listed") { names(starList).size >= 5 }
        val star = names(starList)[0]
        starList.getChildAt(0).findViewById<View>(R.id.add_birthday_item_container)!!.performClick()
        // single throws unless exactly one seeded star has that name; the wait ends when its
        // isWhetherToAdd flag is set.
        awaitTrue("star added") { dao.findByFriendType("friend_stars").single { it.name == star }.isWhetherToAdd }
        awaitTrue("$star on the Stars page") { names(starsPage.requireView().findViewById(R.id.rv_stars_list)!!) == listOf(star) }
        // a second one at once: both rows read "added", both on the Stars page
        val star2 = names(starList)[1]
        starList.getChildAt(1).findViewById<View>(R.id.add_birthday_item_container)!!.performClick()
        awaitTrue("$star2 on the Stars page") { names(starsPage.requireView().findViewById(R.id.rv_stars_list)!!).toSet() == setOf(star, star2) }
        val added = app.getString(R.string.added)
        // Rows are matched by name, so the order of rows in the dialog doesn't matter; both status
        // texts must equal the added string.
        awaitTrue("both rows added") {
            (0 until starList.childCount).map { starList.getChildAt(it) }
                .filter { it.findViewById<TextView>(R.id.tv_name)!!.text.toString() in setOf(star, star2) }
                .map { it.findViewById<TextView>(R.id.tv_add_status)!!.text.toString() } == listOf(added, added)
        }
        addStars.dismiss()

        // A friend: the name is checked first, then taken from a picked contact.
        pager.currentItem = 1
        settle()
        activity.findViewById<View>(R.id.iv_birthday_add)!!.performClick()
        settle()
        val add = dialog(null, activity, "AddFriendsBirthDialog")
        val view = add.requireView()
        // Completing with an empty name must show the edit-name toast and store no friend.
        view.findViewById<View>(R.id.tv_completed)!!.performClick()
        settle()
        assertEquals(app.getString(R.string.tv_please_edit_name), ShadowToast.getTextOfLatestToast())
        assertTrue(dao.findByFriendType("friend_default").isEmpty())

        // Inserts a contact row into the contacts data provider; the returned Uri is what the pick
        // result hands back.
        val contact = app.contentResolver.insert(Uri.parse("content://com.android.contacts/data"), ContentValues().apply {
            put("display_name", "张小明"); put("data1", "13800000000")
        })!!
        view.findViewById<View>(R.id.icon_contact)!!.performClick()
        // The contact icon starts an activity for result. The test answers that request itself
        // with RESULT_OK and the contact's Uri.
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(contact))
        settle()
        assertEquals("张小明", view.findViewById<EditText>(R.id.et_name)!!.text.toString())

        view.findViewById<View>(R.id.cl_txt_middle)!!.performClick()
        val relations = view.findViewById<RecyclerView>(R.id.rl_relation)!!
        // The relation list is laid out by hand so that row index 1 exists; that row is stored as
        // relation "1", as checked below.
        relations.measure(0, 0); relations.layout(0, 0, 1080, 400)
        relations.getChildAt(1).findViewById<View>(R.id.relation_item_container)!!.performClick()

        // A lunar date: 1990, month 1, day 1 (1990-01-27 in the solar calendar).
        view.findViewById<View>(R.id.icon_date)!!.performClick()
        settle()
        // The wheels hand their selection to the dialog's onSelect, as a scroll would.
        val tab = add.javaClass.getDeclaredField("birthdayPicker").apply { isAccessible = true }.get(add) as BirthdayDatePickerTabDialog
        val picker = ShadowDialog.getLatestDialog()
        // The switch turns the picker to lunar before any wheel is set.
        picker.findViewById<View>(R.id.wheel_time_chose_switch)!!.performClick()
        // onSelect is called with each wheel and the lunar name from Util, in year, month, day
        // order, with a settle between calls.
        tab.onSelect(picker.findViewById(R.id.wheel_time_date_year), Util.getLunarNameOfYear(1990))
        settle()
        tab.onSelect(picker.findViewById(R.id.wheel_time_date_month), Util.getLunarNameOfMonth(1))
        settle()
        tab.onSelect(picker.findViewById(R.id.wheel_time_date_day), Util.getLunarNameOfDay(1))
        picker.findViewById<View>(R.id.tv_confirm)!!.performClick()
        settle()

        view.findViewById<View>(R.id.tv_completed)!!.performClick()
        awaitTrue("friend stored") { dao.findByFriendType("friend_default").isNotEmpty() }
        val friend = dao.findByFriendType("friend_default").single()
        assertEquals("张小明", friend.name)
        assertEquals("13800000000", friend.cellPhoneNumber)
        assertEquals("1", friend.relationType)
        assertEquals(false, friend.isGregorian)
        // The stored timestamp is the solar day of that lunar date, read back as yyyy-MM-dd.
        assertEquals("1990-01-27", com.mimelor.calendarview.event.util.DateFormatUtils.long2Str(friend.birthdayTimestamp.toLong(), "yyyy-MM-dd"))

        // Its two calendar events: the day before and the day itself.
        awaitTrue("calendar events") {
            // Counts the event titles that start with the friend's name; exactly 2 are required.
            // The cursor is closed by use, and the !! fails the test if the query returns null.
            app.contentResolver.query(CalendarContract.Events.CONTENT_URI, arrayOf("title"), null, null, null)!!.use { c ->
                List(c.count) { c.moveToNext(); c.getString(0) }.count { it.startsWith("张小明") } == 2
            }
        }

        // Listed on the Friends page, and on the All page with the star, nearest birthday first.
        val friendsPage = activity.supportFragmentManager.fragments.first { it.view?.findViewById<View>(R.id.rv_friends_list) != null }
        awaitTrue("friend listed") { names(friendsPage.requireView().findViewById(R.id.rv_friends_list)!!) == listOf("张小明") }
        val allPage = activity.supportFragmentManager.fragments.first { it.view?.findViewById<View>(R.id.Y0) != null }
        // The expected order comes from the repository's own lists, sorted by distanceBirthdayDays
        // in ascending order. sortedBy is stable, so equal distances keep their list order.
        val expected = BirthdayRepository.getDefaultBirthdays().plus(BirthdayRepository.getEnabledBirthdays())
            .sortedBy { it.distanceBirthdayDays }.map { it.name }
        awaitTrue("all listed") { names(allPage.requireView().findViewById(R.id.Y0)!!) == expected }
        // The expected list must hold the friend and both stars, and nothing else.
        assertEquals(setOf("张小明", star, star2), expected.toSet())
    }

    @Test
    fun anOpenFriendFormOutlivesItsActivitysRecreation() {
        val host = Robolectric.buildActivity(BirthdayActivity::class.java).setup()
        // The birth date is epoch millis at local midnight, passed as a string because the entity
        // stores birthdayTimestamp that way.
        val born = java.time.LocalDate.of(1990, 5, 7).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()
        AddFriendsBirthDialog.newInstance(BirthdayEntity(name = "李四", birthdayTimestamp = born.toString()), "1")
            .show(host.get().supportFragmentManager, "AddFriendsBirthDialog")
        settle()
        // recreate destroys and rebuilds the activity. The dialog is then looked up again in the
        // new activity, and its date text must still read 1990年05月07日.
        host.recreate()
        settle()
        val view = dialog(null, host.get(), "AddFriendsBirthDialog").requireView()
        assertEquals("1990年05月07日", view.findViewById<TextView>(R.id.tv_date)!!.text.toString())
    }
}
