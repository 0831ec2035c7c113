package com.sdk.statistic.bean

import org.json.JSONObject

/**
 * Where the install came from: agency, raw attribution, utm parameters, referrer and the OAID.
 */
class PromotionDataBean : AbsDataBean(2) {
    var aFAgency = ""
    var aFDetails = ""
    var ga = ""
    var referrer = ""
    var advertId = ""

    override fun toJson(json: JSONObject) {
        super.toJson(json)
        json.put("af_agency", aFAgency)
        json.put("af_details", aFDetails)
        json.put("ga", ga)
        json.put("referrer", referrer)
        json.put("advert_id", advertId)
    }
}
