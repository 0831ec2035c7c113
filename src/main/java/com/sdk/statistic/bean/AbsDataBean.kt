package com.sdk.statistic.bean

import org.json.JSONObject

/**
 * One statistics record. pn tells its kind (1 base data, 2 promotion, 3 and 4 operation records,
 * 5 ad behaviour, 6 A/B), which decides how soon it is uploaded. id is its row in the statistics
 * database once persisted, clientTime the Beijing time it was persisted at.
 */
abstract class AbsDataBean(var pn: Int) {
    var id: Long = -1
    var clientTime: String = ""

    /**
     * Writes the record as it is uploaded.
     */
    open fun toJson(json: JSONObject) {
        json.put("pn", pn)
        json.put("client_time", clientTime)
    }

    override fun toString(): String = JSONObject().also { toJson(it) }.toString()
}
