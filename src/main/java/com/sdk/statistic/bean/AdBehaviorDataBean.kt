/*
 * A pn 5 record whose fields are uploaded under snake_case keys, after the base pn and
 * client_time.
 */
package com.sdk.statistic.bean

import org.json.JSONObject

/**
 * One step of an ad position: requested, filled, shown, clicked, closed.
 */
class AdBehaviorDataBean : AbsDataBean(5) {
    var positionId = ""
    var secondPositionId = ""
    var combinedPositionId = ""
    var statisticEvent = ""
    var result = ""
    /**
     * -1 marks an ad source that was never set; the string fields start empty and are sent as they
     * are.
     */
    var adSource = -1
    var thirdPartyAdId = ""
    var abTestId = ""

    override fun toJson(json: JSONObject) {
        super.toJson(json)
        json.put("position_id", positionId)
        json.put("second_position_id", secondPositionId)
        json.put("combined_position_id", combinedPositionId)
        json.put("statistic_event", statisticEvent)
        json.put("result", result)
        json.put("ad_source", adSource)
        json.put("third_party_ad_id", thirdPartyAdId)
        json.put("ab_test_id", abTestId)
    }
}
