/*
 * On close, runs the base handling, then empties and hides the given container; with a null group
 * it does nothing more.
 */
package com.norlaro.calendar.libs.ads.`in`

import android.view.View
import android.view.ViewGroup

class AdGroupCloseBehavior(
    private val group: ViewGroup?
) : AdBehavior.AdBehaviorAdapter() {
    override fun onClosed(ad: IAd<*>?) {
        super.onClosed(ad)
        group?.removeAllViews()
        group?.visibility = View.GONE
    }
}
