package com.sdk.mf

/**
 * Whether the A/B request follows a new install or an upgrade, sent as isupgrade.
 */
enum class UpgradeEnum(val value: Int) {
    Install(1)
}
