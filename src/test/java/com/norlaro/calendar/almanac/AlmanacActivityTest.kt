/*
 * Drives AlmanacActivity under Robolectric against a StandInServer on the inherited port, after
 * going online through consentAndGoOnline. The test waits for today's almanac before it picks any
 * other date. pick opens the date dialog from the title view, turns each wheel through drag by the
 * difference from today's year, month and day, and then confirms. awaitAlmanacOf polls until the
 * suitable list and the lunar month-day text match what the lunar library computes for that solar
 * date, then checks the other fields once. The activity field must be assigned before pick or text
 * is called.
 */
package com.norlaro.calendar.almanac

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.nlf.calendar.Solar
import com.norlaro.calendar.R
import com.norlaro.calendar.StatisticsTestBase
import com.norlaro.calendar.ui.almanac.AlmanacActivity
import java.time.Duration
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer

/** The almanac of a date picked in its date dialog, from the stand-in forecast host; a day on across a month end and back. */
class AlmanacActivityTest : StatisticsTestBase() {

    private lateinit var activity: AlmanacActivity

    /** Drags one wheel of the date dialog by the given number of rows, as a finger would. */
    private fun drag(id: Int, rows: Int) {
        // Zero rows sends no events, so a wheel that is already on the wanted value stays
        // untouched.
        if (rows == 0) return
        val wheel = ShadowDialog.getLatestDialog().findViewById<View>(id)
        // A row is taken as a fifth of the wheel's height, or 1 pixel when the wheel has not been
        // laid out and its height is 0.
        val row = if (wheel.height > 0) wheel.height / 5f else 1f
        val t = SystemClock.uptimeMillis()
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0f, 5000f, 0))
        // The move goes half a row past the row count, in the drag's direction. With a 100-pixel
        // row, rows = 2 gives y = 5000 - 2.5 * 100 = 4750, and rows = -1 gives 5000 + 1.5 * 100 =
        // 5150.
        val y = 5000f - (rows + if (rows > 0) 0.5f else -0.5f) * row
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0f, y, 0))
        // Advances the main looper's clock by 200 ms, so main-thread tasks due within that time
        // run before the next wheel is dragged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    /** Opens the dialog (it starts at today), turns the wheels to the date and confirms. */
    private fun pick(year: Int, month: Int, day: Int) {
        activity.findViewById<View>(R.id.tv_calendar_name).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val today = Calendar.getInstance()
        drag(R.id.wheel_time_date_year, year - today.get(Calendar.YEAR))
        // Calendar.MONTH counts from 0, so subtracting 1 puts the 1-based month on the same scale.
        drag(R.id.wheel_time_date_month, month - 1 - today.get(Calendar.MONTH))
        drag(R.id.wheel_time_date_day, day - today.get(Calendar.DAY_OF_MONTH))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun awaitAlmanacOf(year: Int, month: Int, day: Int) {
        val lunar = Solar.fromYmd(year, month, day).lunar
        // Only these two texts are polled; the fields after the wait are asserted once.
        awaitTrue("the almanac of $year-$month-$day") {
            text(R.id.tv_asp_dos) == lunar.dayYi.joinToString(" ") &&
                text(R.id.tv_zodiac) == lunar.monthInChinese + "月" + lunar.dayInChinese
        }
        // The title is the solar date with a zero-padded month and day: 2026, 1, 31 gives
        // 2026年01月31日.
        assertEquals("%d年%02d月%02d日".format(year, month, day), text(R.id.tv_calendar_name))
        assertEquals(lunar.dayJi.joinToString(" "), text(R.id.tv_asp_donts))
        assertEquals(lunar.dayNaYin, text(R.id.tv_asp_five_elements))
        assertEquals(lunar.dayPositionCaiDesc, text(R.id.tv_caishen))
    }

    @Test
    fun aPickedDateShowsItsAlmanacAndTheNextDayCrossesTheMonthEnd() {
        server = StandInServer(port)
        consentAndGoOnline()
        activity = Robolectric.buildActivity(AlmanacActivity::class.java).setup().get()
        val today = Calendar.getInstance()
        awaitAlmanacOf(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH))

        // Each pick measures its drags from today again, so stepping forward across the month end
        // and back tests both directions of the day wheel.
        pick(2026, 1, 31)
        awaitAlmanacOf(2026, 1, 31)
        assertEquals("周六", text(R.id.tv_week))

        pick(2026, 2, 1)
        awaitAlmanacOf(2026, 2, 1)
        assertEquals("周日", text(R.id.tv_week))

        pick(2026, 1, 31)
        awaitAlmanacOf(2026, 1, 31)
    }
}
