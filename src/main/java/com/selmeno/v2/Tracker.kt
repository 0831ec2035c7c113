package com.selmeno.v2

/**
 * Which way a user's attribution was found: the launch link (INTENT), or none of the trackers.
 */
enum class Tracker {
    UNKNOW,
    INTENT
}
