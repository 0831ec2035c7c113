/*
 * Opens BirthdayDatePickerDialog and BirthdayDatePickerTabDialog on a bare FragmentActivity, each
 * at a date given as epoch millis. It switches each dialog to lunar and reads the month wheel's
 * selected item through reflection on PickerView's private items and selected fields. After
 * confirming, it checks that the millis passed to the callback carry the lunar month number in
 * their Calendar month field. The cases are a plain month, a date inside a leap month and the
 * first day just after it.
 */
package com.norlaro.calendar.birthday

import android.app.Dialog
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.norlaro.calendar.R
import com.norlaro.calendar.ui.birthday.dialog.BirthdayDatePickerDialog
import com.norlaro.calendar.ui.birthday.dialog.BirthdayDatePickerTabDialog
import com.norlaro.calendar.ui.calendar.datepicker.PickerView
import java.time.LocalDate
import java.time.ZoneId
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The almanac's and the add-friend form's date dialogs switched from solar to lunar open the wheel at the date's lunar month. */
@RunWith(RobolectricTestRunner::class)
class LunarWheelTest {

    private fun shownMonth(dialog: Dialog): String {
        val wheel = dialog.findViewById<PickerView>(R.id.wheel_time_date_month)
        // Reflection on private fields, so renaming items or selected in PickerView breaks
        // shownMonth.
        fun field(name: String) = PickerView::class.java.getDeclaredField(name).apply { isAccessible = true }.get(wheel)
        return (field("items") as List<*>)[field("selected") as Int] as String
    }

    @Test
    fun switchingToLunarOpensTheShownLunarMonth() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // 2026-12-17 is 冬月初九; 2025 has a leap sixth month: 2025-07-25 is 闰六月初一, 2025-08-23 七月初一
        for ((date, month) in listOf(LocalDate.of(2026, 12, 17) to 11, LocalDate.of(2025, 7, 25) to 6, LocalDate.of(2025, 8, 23) to 7)) {
            // Picks the month's character by month - 1, so 11 selects 冬. 闰 is prefixed only for
            // the July date, the one case that lies inside the leap month.
            val name = (if (date.monthValue == 7) "闰" else "") + "正二三四五六七八九十冬腊"[month - 1]
            val millis = date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli().toString()
            // Set by the callback of whichever dialog confirmed last. Each dialog is checked right
            // after its confirm, so the value read is that dialog's.
            var confirmed = 0L
            val dialogs = listOf<(String) -> Unit>(
                { BirthdayDatePickerDialog(activity) { time, _ -> confirmed = time }.showWithDate(it, true) },
                { BirthdayDatePickerTabDialog(activity) { time, _ -> confirmed = time }.showWithDate(it, true) }
            )
            for (open in dialogs) {
                open(millis)
                shadowOf(Looper.getMainLooper()).idle()
                val dialog = ShadowDialog.getLatestDialog()
                dialog.findViewById<View>(R.id.wheel_time_chose_switch).performClick()
                shadowOf(Looper.getMainLooper()).idle()
                assertEquals("$date", name, shownMonth(dialog))
                // confirmed as it stands: the lunar month in the month field
                dialog.findViewById<View>(R.id.tv_confirm).performClick()
                // Calendar.MONTH is 0-based, so adding 1 gives the month number. It must equal the
                // lunar month, which is 6 for the leap sixth month as well.
                assertEquals("$date", month, Calendar.getInstance().apply { timeInMillis = confirmed }.get(Calendar.MONTH) + 1)
            }
        }
    }
}
