/*
 * Parses a JSON response string into a TTKInfo for the given tracker. It returns null for empty
 * input, malformed JSON, a status other than 1, or a missing userInfo object.
 */
@file:JvmName("ResponseParser")

package com.selmeno.v2.tracker.util

import android.text.TextUtils
import com.selmeno.v2.TTKInfo
import com.selmeno.v2.TTKLog
import com.selmeno.v2.Tracker
import org.json.JSONObject

fun parseResponse(value: String, tr: Tracker): TTKInfo? {
    var ttkInfo: TTKInfo? = null
    if (!TextUtils.isEmpty(value)) {
        try {
            val responseJson = JSONObject(value)

            val status: Int = responseJson.optInt("status", 0)
            val msg = responseJson.optString("msg")

            if(!msg.isNullOrEmpty()){
                TTKLog.logInfo("解析数据 msg ： $msg data=$value")
            }
            if (status == 1) {
                val subJson = responseJson.getJSONObject("userInfo")

                // The object is created only after getJSONObject succeeds, so a thrown exception
                // never leaves a half-filled result. Absent string fields become empty and an
                // absent userFrom becomes 0: for example, userInfo {"channel":"a"} gives channel
                // "a", aid "" and userFrom 0.
                ttkInfo = TTKInfo(tr)
                ttkInfo.originData = value

                ttkInfo.aid = subJson.optString("aid")
                ttkInfo.aidName = subJson.optString("aidName")
                ttkInfo.accountId = subJson.optString("accountId")
                ttkInfo.channel = subJson.optString("channel")
                ttkInfo.campaign = subJson.optString("campaign")
                ttkInfo.ad105UseCampaign = ttkInfo.campaign
                ttkInfo.userFrom = subJson.optInt("userFrom")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    return ttkInfo
}
