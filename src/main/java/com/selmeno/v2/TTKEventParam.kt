/*
 * Holds one tracking event: a kind from a fixed set of string-valued types plus five free-form
 * string attributes. toJson and fromJson convert it to and from a flat JSON object keyed by the
 * property names, and fromJson maps the stored type string back through EventType.fromValue.
 */
package com.selmeno.v2

import org.json.JSONObject

class TTKEventParam {
    /**
     * A new instance starts as day2Retention, which differs from the register fallback used when
     * parsing an unknown type.
     */
    var mEventType: EventType = EventType.day2Retention
    var attribute1: String = ""
    var attribute2: String = ""
    var attribute3: String = ""
    var attribute4: String = ""
    var attribute5: String = ""

    enum class EventType(val value: String) {
        subscribe("subscribe"),
        day2Retention("day2Retention"),
        register("register"),
        realDay2Retention("realDay2Retention"),
        day3Retention("day3Retention"),
        day4Retention("day4Retention"),
        day5Retention("day5Retention"),
        day6Retention("day6Retention"),
        day7Retention("day7Retention"),
        keyAction("keyAction"),
        keyAction1("keyAction1"),
        newSubscribe("newSubscribe"),
        completeOrder("completeOrder");

        companion object {
            /**
             * Matching is exact and case-sensitive; any other string, including an empty one,
             * yields register rather than failing, so fromJson never fails on the type value
             * alone.
             */
            fun fromValue(value: String): EventType {
                return when (value) {
                    subscribe.value -> subscribe
                    register.value -> register
                    realDay2Retention.value -> realDay2Retention
                    day2Retention.value -> day2Retention
                    day3Retention.value -> day3Retention
                    day4Retention.value -> day4Retention
                    day5Retention.value -> day5Retention
                    day6Retention.value -> day6Retention
                    day7Retention.value -> day7Retention
                    keyAction.value -> keyAction
                    keyAction1.value -> keyAction1
                    newSubscribe.value -> newSubscribe
                    completeOrder.value -> completeOrder
                    else -> {
                        register
                    }
                }
            }
        }
    }

    /**
     * The type is written as its string value, not the enum name; any exception gives an empty
     * string instead of a throw, so callers must treat empty as failure.
     */
    fun toJson(): String {
        try {
            val json = JSONObject()
            json.put("mEventType", mEventType.value)
            json.put("attribute1", attribute1)
            json.put("attribute2", attribute2)
            json.put("attribute3", attribute3)
            json.put("attribute4", attribute4)
            json.put("attribute5", attribute5)
            return json.toString()
        } catch (e: Exception) {
            return ""
        }
    }

    override fun toString(): String {
        return "TTKEventParam(mEventType=${mEventType}, attribute1='$attribute1', attribute2='$attribute2', attribute3='$attribute3', attribute4='$attribute4', attribute5='$attribute5')"
    }


    companion object TTKEventParamCompanion {
        /**
         * Throws JSONException if the text is not valid JSON or any of the six keys that toJson
         * writes is missing.
         */
        fun fromJson(value: String): TTKEventParam {
            val json = JSONObject(value)
            val param = TTKEventParam()
            param.mEventType = EventType.fromValue(json.getString("mEventType"))
            param.attribute1 = json.getString("attribute1")
            param.attribute2 = json.getString("attribute2")
            param.attribute3 = json.getString("attribute3")
            param.attribute4 = json.getString("attribute4")
            param.attribute5 = json.getString("attribute5")
            return param
        }
    }
}
