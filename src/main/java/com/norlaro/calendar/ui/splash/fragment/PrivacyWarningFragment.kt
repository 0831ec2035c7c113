/*
 * Shows the follow-up privacy dialog with the same structure as PrivacyFragment, but with its own
 * layout and text. The dialog can't be cancelled and has a transparent window. Its body holds two
 * tappable coloured links, and its two buttons report to privacyListener from BasePrivacyFragment.
 * Unlike PrivacyFragment, the buttons notify the listener before they dismiss the dialog, so the
 * listener runs while the dialog is still showing.
 */
package com.norlaro.calendar.ui.splash.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.norlaro.calendar.R
import com.norlaro.calendar.log.logDebug
import com.xx.wf.ui.splash.BasePrivacyFragment
import com.xx.wf.ui.splash.PrivacyViewModel

class PrivacyWarningFragment : BasePrivacyFragment() {
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ViewModelProvider(this)[PrivacyViewModel::class.java].let {

        }
        // Turning cancelable off blocks back presses and taps outside, so the dialog closes only
        // through its buttons.
        dialog?.setCancelable(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The transparent window lets the layout draw its own background instead of the default
        // dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_privacy_warning, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val contentStr = resources.getString(R.string.dialog_privacy_warning_content)
        val contentSpannable = SpannableString(contentStr)
        // Both links use this length, which is six characters. The first link covers indices 4 to
        // 9 (end 10 is exclusive) and the second covers 11 to 16 (end 17 is exclusive). So
        // dialog_privacy_warning_content must have at least 17 characters, with the titles at
        // those fixed places in every locale, or setSpan throws IndexOutOfBoundsException.
        val privacyStrLength = "《用户协议》".length
        contentSpannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.main)), 4, 4+privacyStrLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // This span handles only the tap and removes ClickableSpan's default underline; the colour
        // comes from the span above.
        contentSpannable.setSpan(object : ClickableSpan() {
            override fun onClick(textView: View) {
                logDebug("PrivacyFragmentDialog 二次确认 用户协议点击")
                privacyListener?.onRefuse()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, 4, 4+privacyStrLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        contentSpannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.main)), 11, 11+privacyStrLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Same pattern for the second range: the colour comes from the span above, and this one
        // handles the tap and removes the underline.
        contentSpannable.setSpan(object : ClickableSpan() {
            override fun onClick(textView: View) {
                logDebug("PrivacyFragmentDialog 二次确认 隐私协议点击")
                privacyListener?.onPrivacyClick()

            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, 11, 11+privacyStrLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.findViewById<TextView>(R.id.privacy_tips_detail).let {
            it.text = contentSpannable
            // Without LinkMovementMethod the ClickableSpans draw but never receive taps.
            it.movementMethod = LinkMovementMethod.getInstance()
        }
        view.findViewById<Button?>(R.id.btn_disagree)?.setOnClickListener {
            logDebug("PrivacyFragmentDialog 二次确认 同意点击")
           // The listener is called first and the dismiss comes after, the reverse of the order in
           // PrivacyFragment.
           privacyListener?.onDismiss()
            dismiss()
        }
        view.findViewById<Button?>(R.id.btn_agree)?.setOnClickListener {
            logDebug("PrivacyFragmentDialog 二次确认 不同意点击")
            privacyListener?.onAgree()
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Creates an instance with no arguments; privacyListener has to be set on the base class
     * before the buttons are tapped.
     */
    companion object {
        fun create() = PrivacyWarningFragment()
    }

}
