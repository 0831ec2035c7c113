package com.norlaro.calendar.schedule

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mimelor.calendarview.event.bean.EventBean
import com.norlaro.calendar.R
import com.norlaro.calendar.StatisticsTestBase
import com.norlaro.calendar.birthday.data.BirthdayRepository
import com.norlaro.calendar.databinding.ItemBirthdayEventBinding
import com.norlaro.calendar.databinding.ItemEventBinding
import com.norlaro.calendar.databinding.ItemHolidaysBinding
import com.norlaro.calendar.databinding.ItemScheduleBinding
import com.norlaro.calendar.dbase.schedule.BirthdayEntity
import com.norlaro.calendar.ui.calendar.data.ScheduleRepository
import com.norlaro.calendar.ui.birthday.vm.AddFriendViewModel
import com.norlaro.calendar.ui.calendar.dialog.EventDialog
import com.norlaro.calendar.ui.schedule.ScheduleFragment
import com.norlaro.calendar.ui.schedule.adapter.ScheduleAdapter
import java.time.LocalDate
import java.time.ZoneId
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.SubscriberExceptionEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/**
 * The schedule tab lists week by week the events, the friends' birthdays and the holidays of
 * res/raw/holidays, opening at today's week.
 */
class ScheduleWeeksTest : StatisticsTestBase() {

    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)

    /** The rows of the week shown at the top of the list, as their titles. */
    private fun topWeek(weeks: RecyclerView): Pair<String, List<String>> {
        var rows: List<String>? = null
        repeat(50) {
            settle()
            weeks.measure(exactly(1080), exactly(1920)); weeks.layout(0, 0, 1080, 1920)
            val top = (weeks.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            val week = ItemScheduleBinding.bind(weeks.layoutManager!!.findViewByPosition(top)!!)
            val list = week.list
            val adapter = list.adapter ?: return@repeat
            list.measure(exactly(1080), 0); list.layout(0, 0, 1080, list.measuredHeight)
            rows = (0 until list.childCount).map { i ->
                val row = list.getChildAt(i)
                when (adapter.getItemViewType(list.getChildAdapterPosition(row))) {
                    0 -> ItemBirthdayEventBinding.bind(row).dateText.text.toString()
                    1 -> ItemEventBinding.bind(row).titleText.text.toString()
                    else -> ItemHolidaysBinding.bind(row).titleText.text.toString()
                }
            }
            // a recycled row keeps its last week's list until the new week's query answers
            if (rows!!.isNotEmpty()) return week.titleText.text.toString() to rows!!
        }
        fail("the top week was not listed")
        throw IllegalStateException()
    }

    @Test
    fun weeksListEventsBirthdaysAndHolidaysFromToday() {
        // The tab comes after the privacy consent (its month rows ask for ads).
        server = StandInServer(port)
        consentAndGoOnline()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        val today = LocalDate.now()
        ScheduleRepository.insertEvent(EventBean().apply {
            title = "体检"; startDate = "$today 09:00"; endDate = "$today 09:30"; scheduleType = "1"
        })
        // A friend born on today's date in 1990: the birthday's own event is today at 10:00.
        BirthdayRepository.saveBirthday(BirthdayEntity(
            name = "张三",
            birthdayTimestamp = today.withYear(1990).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli().toString()
        ))

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tab = ScheduleFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val weeks = activity.findViewById<RecyclerView>(R.id.f1)!!
        val adapter = weeks.adapter as ScheduleAdapter

        // Today's week first: Monday to Sunday around today, today's event then the birthday.
        val monday = today.minusDays(today.dayOfWeek.value - 1L)
        assertEquals("$monday 至 ${monday.plusDays(6)}" to listOf("体检(09:00 - 09:30)", "张三"), topWeek(weeks))
        assertEquals("%02d月".format(today.monthValue), activity.findViewById<TextView>(R.id.Z1)!!.text.toString())

        // With the event panel open, a friend saved by the add form (on a background thread) is
        // listed too, and the refresh it posts runs without an error.
        val errors = mutableListOf<Throwable>()
        val watcher = object {
            @Subscribe fun onError(event: SubscriberExceptionEvent) { errors += event.throwable }
        }
        EventBus.getDefault().register(watcher)
        activity.findViewById<View>(R.id.h0)!!.performClick()
        settle()
        AddFriendViewModel().addFriendBirthday(BirthdayEntity(
            name = "李四",
            birthdayTimestamp = today.withYear(1991).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli().toString()
        ))
        awaitTrue("the new friend on today's week") { "李四" in topWeek(weeks).second }
        EventBus.getDefault().unregister(watcher)
        assertEquals(emptyList<Throwable>(), errors)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.J)!!.visibility)

        // The week after the Spring Festival's first day lists its days 2 to 8.
        weeks.scrollToPosition(adapter.run {
            (0 until itemCount).first { getItemId(it) == Pair("2026-02-16", "2026-02-22").hashCode().toLong() }
        })
        assertEquals(
            "2026-02-16 至 2026-02-22" to (2..8).map { "春节\n(第${it}天,共9天)" },
            topWeek(weeks)
        )

        // The add button opens the event form on today's date (the next day once the start time rolls past midnight).
        activity.findViewById<View>(R.id.n0)!!.performClick()
        settle()
        val form = (tab.childFragmentManager.findFragmentByTag("EventDialog") as EventDialog).requireView()
        val begin = form.findViewById<TextView>(R.id.begin_date_text)!!.text.substring(0, 10)
        assertTrue(begin, begin == "$today" || begin == "${today.plusDays(1)}")
    }
}
