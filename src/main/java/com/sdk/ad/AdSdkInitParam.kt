package com.sdk.ad

/**
 * Filled by AdSdkBuilder.applyInitParam at the start of AdSdkManager.initialize.
 */
class AdSdkInitParam {
    var packageAddPermission: Boolean = false
    var configHost: String = ""
    var cid: String = ""
    var channel: String = ""
    var dataChannel: String = ""
    var wxAppid: String = ""
    var isDebug: Boolean = false
    var ttmLocalConfig: String? = null
    var cdaysHost: String = ""
    var bdAppid: String = ""
    var ttAppid: String = ""
    var ksAppid: String = ""
    var gdtAppid: String = ""
}
