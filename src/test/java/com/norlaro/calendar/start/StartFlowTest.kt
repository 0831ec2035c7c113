/*
 * Drives the app's start in Robolectric: LaunchActivity's privacy dialog, the hand-off to
 * MainActivity, its tab bar and add overlay, and DeepLinkActivity's forwarding to LaunchActivity.
 * The helpers share the main looper. run advances its clock in quarter-second steps with short
 * real sleeps so background threads can post their results. tap searches showing dialogs before
 * the activity window for a visible text. mainActivityStartedBy polls the launch activity for the
 * intent it started and builds MainActivity from that intent. Tests that need a server call serve
 * before building any activity.
 */
package com.norlaro.calendar.start

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.norlaro.calendar.R
import com.norlaro.calendar.StatisticsTestBase
import com.norlaro.calendar.common.util.SharedPrefsUtils
import com.norlaro.calendar.ui.DeepLinkActivity
import com.norlaro.calendar.ui.main.activity.MainActivity
import com.norlaro.calendar.ui.splash.activity.LaunchActivity
import com.sdk.statistic.StatisticsManager
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer

/** The start: launch, privacy consent, the splash steps, the main screen and its tabs, a deep link. */
class StartFlowTest : StatisticsTestBase() {

    private fun serve() {
        // Starts a StandInServer on the base class's port and sets the calendar.server system
        // property to the same address.
        server = StandInServer(port)
        System.setProperty("calendar.server", "127.0.0.1:$port")
    }

    /** Lets the main looper run [seconds] of its clock, with the background threads going on. */
    private fun run(seconds: Int) {
        // Each of the seconds × 4 rounds sleeps 20 ms of real time and idles 250 ms of looper
        // time, so run(1) is 4 rounds, 80 ms real and 1000 ms on the looper.
        repeat(seconds * 4) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        }
    }

    private fun tap(activity: Activity, text: String) {
        // Depth-first search that returns the first shown TextView whose text equals the given
        // text exactly, scanning children in order.
        fun find(v: View): View? = when {
            v is android.widget.TextView && v.text.toString() == text && v.isShown -> v
            v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // Dialog windows come before the activity's decor view, so a matching button in a showing
        // dialog wins; firstNotNullOf throws if no window has the text, which fails the test.
        val windows = ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView } +
            activity.window.decorView
        windows.firstNotNullOf { find(it) }.performClick()
    }

    private fun mainActivityStartedBy(launch: Activity): MainActivity {
        var next: Intent? = null
        // Polls up to 30 times, one looper second each, and stops once nextStartedActivity yields
        // an intent; if none comes, next stays null and the !! below fails the test.
        repeat(30) { if (next == null) { run(1); next = shadowOf(launch).nextStartedActivity } }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        // The intent LaunchActivity built is passed on, so MainActivity starts with its extras.
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    }

    @Test
    fun firstRunConsentLeadsToTheCalendarTabAndEachTabShowsItsPage() {
        serve()
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        run(1)
        tap(launch, "同意")
        assertTrue(SharedPrefsUtils.getBool("KEY_PRIVACY_AGREE", false))
        val main = mainActivityStartedBy(launch)
        assertTrue(launch.isFinishing)
        // The consent started the app's services (the statistics first).
        assertTrue(StatisticsManager.initialized)

        val pager = main.findViewById<ViewPager2>(R.id.viewPge2)
        // After consent, page 1 (the calendar tab) is the current page.
        assertEquals(1, pager.currentItem)
        // The order visits every other page before coming back to the calendar, so each click
        // moves the pager away from the page it is on.
        for ((tab, page) in listOf(R.id.cl_tab_today to 0, R.id.cl_tab_weather to 2, R.id.cl_tab_schedule to 3, R.id.cl_tab_calendar to 1)) {
            Thread.sleep(310) // the tab bar drops a click within 300 ms of the last
            main.findViewById<View>(tab).performClick()
            assertEquals(page, pager.currentItem)
        }

        // The add overlay opens the event and the birthday dialogs.
        val overlay = main.findViewById<View>(R.id.containerBg)
        // The test shows the overlay itself before each click, because clicking add event sets it
        // back to GONE.
        overlay.visibility = View.VISIBLE
        main.findViewById<View>(R.id.clAddEvent).performClick()
        assertEquals(View.GONE, overlay.visibility)
        overlay.visibility = View.VISIBLE
        main.findViewById<View>(R.id.clAddBirthday).performClick()
        // The dialog fragments are added through the looper, so it runs before both tags are
        // looked up.
        run(1)
        assertNotNull(main.supportFragmentManager.findFragmentByTag("EventDialog"))
        assertNotNull(main.supportFragmentManager.findFragmentByTag("AddFriendsBirthDialog"))
    }

    @Test
    fun aReturningStartSkipsTheConsent() {
        serve()
        SharedPrefsUtils.putBool("KEY_PRIVACY_AGREE", true)
        SharedPrefsUtils.putBool("key_show_guidance", false)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        run(1)
        // No dialog is showing, so the consent dialog was not offered at all.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        mainActivityStartedBy(launch)
    }

    @Test
    fun refusingTwiceEndsTheLaunch() {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        run(1)
        // The first refusal brings up a second prompt, and refusing that too finishes the launch
        // with consent still false.
        tap(launch, "不同意")
        run(1)
        tap(launch, "不同意")
        run(1)
        assertTrue(launch.isFinishing)
        assertFalse(SharedPrefsUtils.getBool("KEY_PRIVACY_AGREE", false))
    }

    @Test
    fun aDeepLinkOpensTheAppOnceWithItsLink() {
        val link = Uri.parse("openapp.demoapp://virtual?params=sub")
        val view = Intent(Intent.ACTION_VIEW, link).setPackage(app.packageName)
        // The manifest must route a VIEW intent for this link and package to DeepLinkActivity.
        val resolved = app.packageManager.resolveActivity(view, 0)!!
        assertEquals(DeepLinkActivity::class.java.name, resolved.activityInfo.name)

        val deepLink = Robolectric.buildActivity(DeepLinkActivity::class.java, view).setup().get()
        run(1)
        val launch = shadowOf(deepLink).nextStartedActivity
        assertEquals(LaunchActivity::class.java.name, launch.component!!.className)
        // The link is passed on as the started intent's data.
        assertEquals(link, launch.data)
        assertTrue(deepLink.isFinishing)

        // Entering again through a link while the app runs only finishes.
        val again = Robolectric.buildActivity(DeepLinkActivity::class.java, view).setup().get()
        run(1)
        assertTrue(again.isFinishing)
        // The second entry starts nothing, so exactly one LaunchActivity came from the two links.
        assertNull(shadowOf(again).nextStartedActivity)
    }
}
