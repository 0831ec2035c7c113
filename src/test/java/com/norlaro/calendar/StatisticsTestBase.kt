package com.norlaro.calendar

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import com.norlaro.calendar.application.MainApplication
import java.net.ServerSocket
import java.time.Duration
import org.junit.After
import org.junit.Assert.fail
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/**
 * The app after the privacy consent, against the stand-in server on a free port: the parts that
 * start with the consent (statistics, attribution, A/B configuration) and their threads.
 */
@RunWith(RobolectricTestRunner::class)
abstract class StatisticsTestBase {

    protected val app = RuntimeEnvironment.getApplication()
    protected val port = ServerSocket(0).use { it.localPort }
    protected var server: StandInServer? = null

    protected fun consentAndGoOnline(launchUri: Uri = Uri.EMPTY) {
        System.setProperty("calendar.server", "127.0.0.1:$port")
        MainApplication.uriLiveData.value = launchUri
        // The system's sticky connectivity broadcast, as a device sends it.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        settle()
    }

    /** Lets the statistics threads and the main looper run. */
    protected fun settle() {
        repeat(10) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    protected fun awaitTrue(what: String, condition: () -> Boolean) {
        repeat(100) {
            settle()
            if (condition()) return
        }
        fail("timed out waiting for $what")
    }

    /**
     * The uploader is set up before the network is seen, so the queue's upload is scheduled one
     * interval (a minute) after going online: that time passes, then the alarm fires.
     */
    protected fun fireUploadAlarm() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        settle()
        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextScheduledAlarm
            ?: return fail("no upload alarm")
        alarm.operation!!.send()
        settle()
    }

    protected fun awaitReceived(operation: String): List<String> {
        repeat(100) {
            settle()
            val records = server!!.received()
            if (records.any { it.contains(operation) }) return records
        }
        fail("server did not receive $operation: ${server!!.received()}")
        return emptyList()
    }

    protected fun storedRecords(
        table: String = "statistic", column: String = "_data", authority: String = "com.norlaro.calendar.statistic.provider"
    ): List<String> {
        val uri = Uri.parse("content://$authority/$table")
        app.contentResolver.query(uri, arrayOf(column), null, null, "_id")!!.use { c ->
            return List(c.count) { c.moveToNext(); c.getString(0) }
        }
    }

    @After
    fun stopServer() {
        server?.stop()
        System.clearProperty("calendar.server")
    }
}
