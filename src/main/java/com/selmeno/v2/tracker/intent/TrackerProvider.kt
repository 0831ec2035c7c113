package com.selmeno.v2.tracker.intent

import android.content.Context
import com.selmeno.v2.TTKEventParam
import com.selmeno.v2.Tracker

/**
 * The tracker behind an attribution: the launch-link tracker activates INTENT users; no tracker
 * here reports events.
 */
object TrackerProvider {

    class Activator(private val tracker: TrackerListener) {
        fun activate(context: Context, listener: ActivationListener) = tracker.onActivate(context, listener)
    }

    interface EventTracker {
        fun track(context: Context, param: TTKEventParam, activated: Boolean)
    }

    fun activator(tracker: Tracker): Activator? =
        if (tracker == Tracker.INTENT) Activator(IntentTracker()) else null

    fun eventTracker(tracker: Tracker): EventTracker? = null
}
