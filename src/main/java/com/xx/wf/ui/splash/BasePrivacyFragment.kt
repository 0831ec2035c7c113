/*
 * A DialogFragment base that stores one optional PrivacyListener for subclasses to call on agree,
 * refuse, dismiss or privacy click.
 */
package com.xx.wf.ui.splash

import androidx.fragment.app.DialogFragment

open class BasePrivacyFragment : DialogFragment() {

    /**
     * Stays null until setPrivacyListener is called.
     */
    private var listener: PrivacyListener? = null

    val privacyListener: PrivacyListener?
        get() = listener

    fun setPrivacyListener(privacyListener: PrivacyListener) {
        listener = privacyListener
    }

    interface PrivacyListener{

        fun onPrivacyClick()

        fun onAgree()

        fun onRefuse()

        fun onDismiss()
    }
}
