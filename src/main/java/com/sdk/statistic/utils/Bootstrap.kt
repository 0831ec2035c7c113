package com.sdk.statistic.utils

import android.content.Context
import com.sdk.statistic.OaidProvider

/**
 * Start-up work of the statistics SDK: reads the OAID once in the background, so that later
 * reads of the cached value find it.
 */
object Bootstrap {

    fun init(context: Context) {
        Thread({ OaidProvider.getOaidJson(context) }, "statistic-bootstrap").start()
    }
}
