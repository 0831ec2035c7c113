/*
 * Checks the rows of MeActivity. The privacy row opens a web dialog on a fixed page, and another
 * row opens the service dialog. The subscription row shows, and opens SubMgrActivity, only once
 * VIP info with a future expiry is saved. A second activity is therefore opened after saving it,
 * and its last checked row finishes the activity.
 */
package com.norlaro.calendar.me

import android.view.View
import android.webkit.WebView
import com.norlaro.calendar.R
import com.norlaro.calendar.libs.subscribe.VipManager
import com.norlaro.calendar.libs.subscribe.bean.VipInfo
import com.norlaro.calendar.ui.me.MeActivity
import com.norlaro.calendar.ui.me.dialog.ServiceDialog
import com.norlaro.calendar.ui.me.dialog.WebDialog
import com.norlaro.calendar.ui.subscribe.SubMgrActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MeActivityTest {

    private fun open(): MeActivity = Robolectric.buildActivity(MeActivity::class.java).setup().get()

    @Test
    fun rowsOpenTheirPagesAndTheSubscriptionRowIsForAVipOnly() {
        val me = open()
        // No VIP info is saved yet, so the subscription row starts hidden.
        assertEquals(View.GONE, me.findViewById<View>(R.id.V).visibility)

        me.findViewById<View>(R.id.T).performClick()
        // Dialog fragments are committed through the main looper, so it is idled before they are
        // looked up by tag.
        ShadowLooper.idleMainLooper()
        val web = me.supportFragmentManager.findFragmentByTag(WebDialog.TAG) as WebDialog
        assertEquals("http://resource.docs.example/app/privacy.html",
            shadowOf(web.requireView().findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        web.requireView().findViewById<View>(R.id.tv_close).performClick()

        me.findViewById<View>(R.id.P).performClick()
        ShadowLooper.idleMainLooper()
        assertNotNull(me.supportFragmentManager.findFragmentByTag(ServiceDialog.TAG))

        // VIP set by the test: the app's billing grants none
        VipManager.saveVipInfo(VipInfo(expire = System.currentTimeMillis() + 60_000))
        val vip = open()
        val row = vip.findViewById<View>(R.id.V)
        assertEquals(View.VISIBLE, row.visibility)
        row.performClick()
        assertEquals(SubMgrActivity::class.java.name, shadowOf(vip).nextStartedActivity.component!!.className)
        vip.findViewById<View>(R.id.o0).performClick()
        // The o0 row finishes the activity instead of starting another.
        assertTrue(vip.isFinishing)
    }
}
