/*
 * Single contract: start loading and report results to the listener.
 */
package com.sdk.ad.factory

interface AdHandler {
    fun load(listener: AdListener)
}
