package com.norlaro.calendar.libs.statistic.core

import android.content.Context
import com.cs.statistic.upload.UploadPolicy
import com.sdk.statistic.StatisticsManager
import com.sdk.statistic.bean.AbsDataBean
import org.json.JSONObject

/**
 * Hands the app's operation records (log id and function id with their "||"-joined fields) to the
 * statistics SDK: at once with an immediate policy, otherwise with the next batch.
 */
class StatisticUploader {

    companion object {
        private const val PN_IMMEDIATE = 3
        private const val PN_BATCH = 5

        fun uploadData(context: Context, logId: Int, funId: Int, data: String, extra: String?) {
            StatisticsManager.instance.sendBean(OperationBean(PN_BATCH, logId, funId, data))
        }

        fun uploadDataWithPolicy(
            context: Context, logId: Int, funId: Int, data: String, extra: String?, policy: UploadPolicy
        ) {
            val pn = if (policy.immediately) PN_IMMEDIATE else PN_BATCH
            StatisticsManager.instance.sendBean(OperationBean(pn, logId, funId, data))
        }
    }

    private class OperationBean(pn: Int, val logId: Int, val funId: Int, val data: String) : AbsDataBean(pn) {
        override fun toJson(json: JSONObject) {
            super.toJson(json)
            json.put("log_id", logId)
            json.put("fun_id", funId)
            json.put("data", data)
        }
    }
}
