package com.mimelor.calendarview.event.bean

import java.io.Serializable

/**
 * One event of the app's calendar account. startDate and endDate hold "yyyy-MM-dd HH:mm" when an
 * event is added and DTSTART/DTEND millis when it is read back; json carries the app's own fields.
 */
class EventBean : Serializable {
    var id: String = ""
    var rId: String? = null
    var eventId: String? = null
    var title: String = ""
    var des: String? = null
    var location: String? = null
    var startDate: String = ""
    var endDate: String = ""
    var allDay: String? = null
    var repeat: String? = null
    var endRepeat: String? = null
    var timeZone: String? = null
    var hasAlarm: Int = 0
    var rrule: String? = null
    var remindMinutes: Int = 0
    var method: String? = null
    var json: String? = null
    var birthdayId: String? = null
    var scheduleType: String? = null
    var scheduleTypeIndex: Int = 0
    var remindIndex: Int = 0
    var repeatIndex: Int = 0
    var birthdayType: String = ""
    var portraitPath: String = ""
    var isGregorian: Boolean = true
    var autoId: Int = 0
    var isonTheSameDay: String? = null

    override fun toString(): String =
        "EventBean(id=$id, title=$title, startDate=$startDate, endDate=$endDate, rrule=$rrule, json=$json)"
}
