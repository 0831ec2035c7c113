package com.selmeno.v2.stat

import android.content.Context
import com.selmeno.v2.TTKInfo
import com.selmeno.v2.tracker.util.getOaid

/**
 * Reports a user's attribution to the statistics (the 45 promotion record) and tells the given
 * callbacks.
 */
object BuyUserNotifier {

    fun notifyUser(
        context: Context,
        info: TTKInfo,
        onReported: ((TTKInfo) -> Unit)?,
        onMessage: ((String) -> Unit)?
    ) {
        val builder = Statistics45Builder().fillFrom(info)
        builder.advertId = getOaid(context)
        StatisticsHelper.upload(context, builder)
        onMessage?.invoke("45 upload $builder")
        onReported?.invoke(info)
    }
}
