package com.selmeno.v2.stat

import com.selmeno.v2.TTKInfo

/**
 * Receives the TTKInfo once attribution has identified the user, and again when activation has
 * changed it.
 */
interface InfoListener {
    fun onInfoReceived(info: TTKInfo)

    fun onInfoChanged(info: TTKInfo) {}
}
