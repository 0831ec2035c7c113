/*
 * Holds the mutable config and server-time hosts, which AdSdkManager.initialize may replace, and
 * builds the config request URLs.
 */
package com.sdk.ad

import com.norlaro.calendar.network.ApiConfig

class ServerUrls {
    companion object Companion {
        var serverTimeHost = "http://" + ApiConfig.host("servertime.example")
        var storeDataHost = "http://" + ApiConfig.host("newstoredata.example")

        /**
         * rd carries the current milliseconds, so each URL differs.
         */
        fun buildConfigUrl(funId: String): String {
            return ("$storeDataHost/cfg?" + "funid=" + funId
                    + "&" + "rd=" + System.currentTimeMillis())
        }
    }
}
