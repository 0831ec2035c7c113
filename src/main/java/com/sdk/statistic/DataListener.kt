package com.sdk.statistic

import com.sdk.statistic.bean.AbsDataBean

/**
 * Told on the main thread what becomes of each bean: queued for the next upload, uploaded, or
 * failed and kept for a retry.
 */
interface DataListener {
    fun onUploaded(bean: AbsDataBean)
    fun onQueued(bean: AbsDataBean)
    fun onFailed(bean: AbsDataBean)
}
