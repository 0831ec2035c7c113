/*
 * Debounces clicks for any implementing listener: onClick checks one shared timestamp and forwards
 * to onGuardedClick only when at least 300 ms have passed since the last accepted click.
 */
package com.norlaro.calendar.ui.weatherday.dialog

import android.view.View

interface GuardedClickListener : View.OnClickListener {

    fun onGuardedClick(view: View?)

    // Ignores clicks that follow the previous one too quickly
    override fun onClick(view: View?) {
        if (CLICK_GUARD.isFastClick()) {
            return
        }
        onGuardedClick(view)
    }

    object ClickDebouncer {
        /**
         * Shared by every GuardedClickListener, so a click on one view also blocks clicks on all
         * the others within the window.
         */
        private var lastClickTime = 0L

        fun isFastClick(): Boolean {
            val now = System.currentTimeMillis()
            if (now - lastClickTime < 300) {
                return true

            }
            lastClickTime = now
            return false
        }
    }

    companion object {

        val CLICK_GUARD = ClickDebouncer

    }

}
