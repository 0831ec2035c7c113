package com.sdk.mf

/**
 * Where the A/B request comes from, sent as the entrance parameter.
 */
enum class EntranceEnum(val value: Int) {
    Main(1)
}
