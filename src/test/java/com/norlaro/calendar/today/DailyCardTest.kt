/*
 * Binds one date's card from DailyCardAdapter in a bare FragmentActivity's RecyclerView, then
 * presses its save and share buttons. The callbacks the test installs record the written file and
 * pass it to FileManager.shareFile. The chooser intent that results is read back from the
 * activity. Two smaller tests check that ScenicRepository picks the same spot for a date whatever
 * the default time zone, and that MediaStoreData survives Java serialization.
 */
package com.norlaro.calendar.today

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlaro.calendar.R
import com.norlaro.calendar.scenic.data.ScenicRepository
import com.norlaro.calendar.share.FileManager
import com.norlaro.calendar.share.model.MediaStoreData
import com.norlaro.calendar.ui.weatherday.adapter.DailyCardAdapter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Date
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The day card: the date's scenic spot, saved as a picture, and offered to share through the FileProvider. */
@RunWith(RobolectricTestRunner::class)
class DailyCardTest {

    @Test
    fun theCardSavesToPicturesAndSharesThroughTheFileProvider() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val adapter = DailyCardAdapter(activity)
        var saved: File? = null
        var shared: Boolean? = null
        adapter.setSaveCallback { saved = it }
        adapter.setShareCallback { file -> shared = FileManager.shareFile(activity, file!!, "分享") }
        // The RecyclerView lays out no children without a layout manager, so getChildAt(0) would
        // be null.
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        adapter.updateDates(listOf("2026-12-31"))
        // Idling the looper lets the list bind and lay out the card.
        shadowOf(Looper.getMainLooper()).idle()
        val card = list.getChildAt(0)
        // The title is compared with the repository's own answer for the same date and "1", so the
        // test does not depend on which spot is chosen.
        assertEquals(ScenicRepository.getSpotOfDate(2026, 12, 31, "1").title, card.findViewById<TextView>(R.id.tv_title).text)
        assertEquals("12月", card.findViewById<TextView>(R.id.tv_month).text)
        // 2026-12-31 is a Thursday: 2026-01-01 is a Thursday and 365 days is 52 weeks plus one
        // day.
        assertEquals("周四", card.findViewById<TextView>(R.id.tv_week).text)

        card.findViewById<View>(R.id.iv_save).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The expected path is a fixed name under SharedImages in the app's external Pictures
        // directory.
        val expected = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "SharedImages/shared_image.png")
        assertEquals(expected, saved)
        // decodeFile returns a bitmap only when the file holds a decodable image, so an empty or
        // broken file fails here.
        assertNotNull(BitmapFactory.decodeFile(expected.path))

        Thread.sleep(600) // past the click guard
        card.findViewById<View>(R.id.iv_share).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Only shareFile's own return value is recorded; null would mean the share callback never
        // ran.
        assertEquals(true, shared)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The stream URI uses the FileProvider authority and the shared_images path name, not the
        // file's path on disk.
        assertEquals("content://com.norlaro.calendar.an.file.path/shared_images/shared_image.png", uri.toString())
        // The receiving app needs this read grant to open the content URI.
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun aDatesSpotIsTheSameAtAnyHourInAnyZone() {
        val zone = TimeZone.getDefault()
        try {
            // At any moment these two zones' clocks show different hours (and days).
            val titles = listOf("Pacific/Kiritimati", "Etc/GMT+12").map {
                TimeZone.setDefault(TimeZone.getTimeZone(it))
                ScenicRepository.getSpotOfDate(2026, 12, 31, "1").title
            }
            assertEquals(titles[0], titles[1])
        } finally {
            // The default zone is JVM-wide, so it is put back even when an assertion throws.
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun aSharedImagesRecordTravelsAsSerializable() {
        val data = MediaStoreData(7, "shared_image.png", Date(0), Uri.parse("content://media/external/images/media/7"))
        // The record is written to bytes with ObjectOutputStream and read back, then compared to
        // the record it started from.
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).writeObject(data) }.toByteArray()
        assertEquals(data, ObjectInputStream(bytes.inputStream()).readObject())
    }
}
