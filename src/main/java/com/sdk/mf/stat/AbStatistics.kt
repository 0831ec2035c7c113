/*
 * Turns request outcomes into UserAbDataBean events sent through StatisticsManager.
 * AbRequestManager sends one status event and one retention event for each sid.
 */
package com.sdk.mf.stat

import com.sdk.statistic.StatisticsManager
import com.sdk.statistic.bean.UserAbDataBean

/**
 * 统计相关工具类
 */
object AbStatistics{

    fun reportStatus(sid :String , statusCode :String , remark :String ){

        val userAbDataBean = UserAbDataBean()
        // The sid goes in entrance and the HTTP status, or "200" on success, goes in
        // associatedObj.
        userAbDataBean.operationCode = "ab_request"
        userAbDataBean.entrance= sid
        userAbDataBean.associatedObj = statusCode
        userAbDataBean.remark = remark
        userAbDataBean.tab
        StatisticsManager.instance.sendBean(userAbDataBean)

    }

    /**
     * tab carries the mfId and position carries the filter_id, both as strings, with "-1" on
     * failure.
     */
    fun reportRetention(sid: String , tab:String , position:Int){
        val userAbDataBean1 = UserAbDataBean()
        userAbDataBean1.operationCode = "ab_retention"
        userAbDataBean1.entrance = sid
        userAbDataBean1.tab = tab
        userAbDataBean1.position = position.toString()
        StatisticsManager.instance.sendBean(userAbDataBean1)
    }

}
