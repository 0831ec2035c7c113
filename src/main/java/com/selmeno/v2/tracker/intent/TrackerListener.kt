package com.selmeno.v2.tracker.intent

import android.content.Context
import android.net.Uri

/**
 * One way of attributing users: recognising them from a launch link before and after the
 * install, activating them, and checking the install.
 */
interface TrackerListener {
    fun onPreRecognize(context: Context, ksData: Uri, callback: ActivationListener)
    fun onActivate(context: Context, callback: ActivationListener)
    fun onTodayAttribution(context: Context, ksData: Uri, callback: ActivationListener)
    fun onInstallCheck(context: Context, callback: ActivationListener)
}
