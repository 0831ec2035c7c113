package com.sdk.ad.display

import android.content.Context

object DisplayUtil {
    /**
     * Pixels to dp; sizes of zero or less (match/wrap) pass through unchanged.
     */
    fun convertSize(context: Context, px: Int): Float {
        return if (px <= 0) px.toFloat() else px / context.resources.displayMetrics.density
    }
}
