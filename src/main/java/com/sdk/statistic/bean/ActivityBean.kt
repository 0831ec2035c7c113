package com.sdk.statistic.bean

/**
 * An activity of the app becoming visible (start) or hidden (stop); kept apart from the uploaded
 * records and counted into sessions.
 */
class ActivityBean(var name: String) : AbsDataBean(0) {
    var time: Long = System.currentTimeMillis()
    private var start = false

    fun isStart(): Boolean = start

    fun setStart(start: Boolean) {
        this.start = start
    }

    fun setStop(stop: Boolean) {
        this.start = !stop
    }
}
