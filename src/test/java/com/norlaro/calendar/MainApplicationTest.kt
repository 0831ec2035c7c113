package com.norlaro.calendar

import com.norlaro.calendar.application.MainApplication
import com.norlaro.calendar.common.util.SharedPrefsUtils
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
        // recordActiveTime is onCreate's last step.
        assertTrue(SharedPrefsUtils.hasKey("active_time_rec"))
    }
}
