/*
 * Shows the first privacy consent dialog: a dialog that can't be cancelled, with a transparent
 * window, a body text holding two tappable coloured links, and two buttons. Every choice is
 * reported to privacyListener from BasePrivacyFragment, so the host decides what happens next.
 * Link taps leave the dialog open, while both buttons dismiss it before they notify the listener.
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
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.norlaro.calendar.R
import com.norlaro.calendar.log.logDebug
import com.xx.wf.ui.splash.BasePrivacyFragment
import com.xx.wf.ui.splash.PrivacyViewModel

class PrivacyFragment : BasePrivacyFragment() {
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ViewModelProvider(this)[PrivacyViewModel::class.java].let {

        }
        // With cancelable off, back presses and taps outside can't close the dialog, so the user
        // has to choose a button.
        dialog?.setCancelable(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_privacy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val contentStr = resources.getString(R.string.dialog_privacy_content)
        val contentSpannable = SpannableString(contentStr)
        // Both links use this length, which is six characters. With offset 49 the first link
        // covers indices 49 to 54 (end 55 is exclusive) and the second covers 56 to 61. The
        // offsets are fixed, so the titles must sit at those places in dialog_privacy_content in
        // every locale, and a string shorter than 62 characters makes setSpan throw
        // IndexOutOfBoundsException.
        val privacyStrLength = "《隐私政策》".length
        contentSpannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.main)), 49, 49 + privacyStrLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Colour and click are separate spans over the same range; this span only handles the tap
        // and removes the underline that ClickableSpan draws by default.
        contentSpannable.setSpan(object : ClickableSpan() {
            override fun onClick(textView: View) {
                logDebug("PrivacyFragmentDialog 隐私政策")
                privacyListener?.onPrivacyClick()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, 49, 49 + privacyStrLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        contentSpannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.main)), 56, 56 + privacyStrLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        contentSpannable.setSpan(object : ClickableSpan() {
            override fun onClick(textView: View) {
                logDebug("PrivacyFragmentDialog 用户协议")
                privacyListener?.onRefuse()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, 56, 56 + privacyStrLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        view.findViewById<TextView>(R.id.privacy_txt_content).let {
            it.text = contentSpannable
            // ClickableSpan taps reach onClick only when the TextView uses LinkMovementMethod.
            it.movementMethod = LinkMovementMethod.getInstance()
        }
        view.findViewById<TextView?>(R.id.tv_agree)?.setOnClickListener {
            logDebug("PrivacyFragmentDialog 同意点击")
            // The dialog is dismissed before the listener call here, so the listener runs with the
            // dialog already closing.
            dismiss()
            privacyListener?.onDismiss()
        }

        view.findViewById<TextView?>(R.id.tv_disagree)?.setOnClickListener {
            logDebug("PrivacyFragmentDialog 不同意点击")
            dismiss()
            privacyListener?.onAgree()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Builds a new instance with no arguments; the host sets privacyListener through the base
     * class.
     */
    companion object {
        fun create() = PrivacyFragment()
    }

}
