package com.sdk.statistic.bean

import org.json.JSONObject

/**
 * The start-up record: how often the app was opened since the last one.
 */
class BaseDataBean : AbsDataBean(1) {
    var activeCount = 0

    override fun toJson(json: JSONObject) {
        super.toJson(json)
        json.put("active_count", activeCount)
    }
}
