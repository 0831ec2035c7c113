/*
 * A pn 6 record. Its six string fields start empty and are written after the base fields under
 * snake_case keys.
 */
package com.sdk.statistic.bean

import org.json.JSONObject

/**
 * A/B configuration requests and retention.
 */
class UserAbDataBean : AbsDataBean(6) {
    var operationCode = ""
    var entrance = ""
    var associatedObj = ""
    var remark = ""
    var tab = ""
    var position = ""

    override fun toJson(json: JSONObject) {
        super.toJson(json)
        json.put("operation_code", operationCode)
        json.put("entrance", entrance)
        json.put("associated_obj", associatedObj)
        json.put("remark", remark)
        json.put("tab", tab)
        json.put("position", position)
    }
}
