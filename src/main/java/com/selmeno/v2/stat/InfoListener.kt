package com.selmeno.v2.stat

import com.selmeno.v2.TTKInfo

/**
 * Receives the TTKInfo once attribution has identified the user.
 */
interface InfoListener {
    fun onInfoReceived(info: TTKInfo)
}
