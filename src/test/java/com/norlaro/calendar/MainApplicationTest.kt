/*
 * Checks that Robolectric builds the MainApplication declared in the manifest and that onCreate
 * ran to its end: the static instance is set, and the last step's preference key and the start
 * counter exist.
 */
package com.norlaro.calendar

import com.norlaro.calendar.application.MainApplication
import com.norlaro.calendar.common.util.SharedPrefsUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {

    @Test
    fun applicationFromManifestRunsOnCreateToTheEnd() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MainApplication)
        assertSame(app, MainApplication.instance)
        // recordActiveTime is onCreate's last step; the main process counted this start.
        assertTrue(SharedPrefsUtils.hasKey("active_time_rec"))
        // A fresh test run starts from empty preferences, so exactly one start is counted.
        assertEquals(1, SharedPrefsUtils.getPrefs().getInt("key_app_start_count", 0))
    }
}
