package com.selmeno.v2

/**
 * Fills the SDK's settings (host, keys, log switch, info listener) during TTKManager.init.
 */
interface InitListener {
    fun onInfoReceived(initParam: TTKSdkInitParam)
}
