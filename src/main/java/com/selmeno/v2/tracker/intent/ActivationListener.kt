package com.selmeno.v2.tracker.intent

import com.selmeno.v2.TTKInfo

/**
 * The result of recognising or activating a user through one tracker.
 */
interface ActivationListener {
    fun onSuccess(info: TTKInfo)
    fun onFailure(msg: String, code: Int)
}
