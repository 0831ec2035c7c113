/*
 * Shows the two privacy dialogs built on BasePrivacyFragment in a bare FragmentActivity and drives
 * their links and buttons, with a listener that logs which callback fired. The first dialog's two
 * links and its tv_disagree button, then the warning dialog's btn_disagree button, must together
 * produce one ordered list of calls.
 */
package com.norlaro.calendar

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.norlaro.calendar.ui.splash.fragment.PrivacyFragment
import com.norlaro.calendar.ui.splash.fragment.PrivacyWarningFragment
import com.xx.wf.ui.splash.BasePrivacyFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PrivacyDialogTest {

    /**
     * Shared by both dialogs, so the final assertion checks the order across them.
     */
    private val calls = mutableListOf<String>()
    private val listener = object : BasePrivacyFragment.PrivacyListener {
        override fun onPrivacyClick() { calls.add("privacy page") }
        override fun onAgree() { calls.add("onAgree") }
        override fun onRefuse() { calls.add("agreement page") }
        override fun onDismiss() { calls.add("onDismiss") }
    }

    private fun show(dialog: BasePrivacyFragment): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        dialog.setPrivacyListener(listener)
        dialog.show(activity.supportFragmentManager, "privacy")
        // Showing a DialogFragment is a fragment transaction, so the main looper is idled before
        // the view is looked up.
        ShadowLooper.idleMainLooper()
        return activity
    }

    /**
     * Finds the ClickableSpan covering one character offset; single() fails if none or more than
     * one span covers it.
     */
    private fun tapLink(text: TextView, at: Int) {
        (text.text as Spanned).getSpans(at, at, ClickableSpan::class.java).single().onClick(text)
    }

    @Test
    fun eachDialogButtonAndLinkTakesItsPath() {
        val first = PrivacyFragment.create()
        show(first)
        val content = first.requireView().findViewById<TextView>(R.id.privacy_txt_content)
        // Offsets 49 to 55 hold the 《隐私政策》 link, so offset 50 falls inside it; offset 57 falls in
        // the next span, whose callback the listener logs as "agreement page".
        assertEquals("《隐私政策》", content.text.substring(49, 55))
        tapLink(content, 50)
        tapLink(content, 57)
        first.requireView().findViewById<TextView>(R.id.tv_disagree).performClick()

        val warning = PrivacyWarningFragment.create()
        show(warning)
        val tips = warning.requireView().findViewById<TextView>(R.id.privacy_tips_detail)
        assertEquals("《用户协议》", tips.text.substring(4, 10))
        warning.requireView().findViewById<TextView>(R.id.btn_disagree).performClick()

        // The first dialog's refusal leads to the warning; agreeing there is the dismiss path.
        assertEquals(listOf("privacy page", "agreement page", "onAgree", "onDismiss"), calls)
    }
}
