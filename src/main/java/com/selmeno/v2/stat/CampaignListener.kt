package com.selmeno.v2.stat

import com.selmeno.v2.TTKInfo

/**
 * Told the user's attribution once it is known.
 */
interface CampaignListener {
    fun onInfoReceived(info: TTKInfo)
}
