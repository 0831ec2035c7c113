package com.selmeno.v2.stat.sdk

import android.content.Context
import com.selmeno.v2.TTKManager
import com.selmeno.v2.stat.Attribution

/**
 * Start of the SDK: the attribution an earlier start stored answers until this start's arrives.
 */
object SdkInitializer {

    fun init(context: Context) {
        if (TTKManager.info == null) {
            TTKManager.info = Attribution.cachedInfo(context)
        }
    }
}
