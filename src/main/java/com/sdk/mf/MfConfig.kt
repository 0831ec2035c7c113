/*
 * Supplies the credentials and channel text that build requires through setConfig.
 */
package com.sdk.mf

interface MfConfig {

    val appId: String
    val channel: String
    val secret: String
    val appKey: String

}
