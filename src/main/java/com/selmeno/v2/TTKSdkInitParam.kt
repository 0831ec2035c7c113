/*
 * Holds the mutable SDK settings (host, keys, channel values, log flag and an InfoListener) that
 * TTKManager reads during and after init; every string starts empty.
 */
package com.selmeno.v2

import com.selmeno.v2.stat.InfoListener

class TTKSdkInitParam {
    var host = ""

    var prodKey = ""
    var accessKey = ""
    private var channelNum = ""
    private var channelName = ""
    var logEnable = false

    var listener: InfoListener? = null
    override fun toString(): String {
        return "TTKSdkInitParam(host='$host', prodkey='$prodKey', accessKey='$accessKey', channelNum='$channelNum', channelName='$channelName', logEnable=$logEnable)"
    }
}
