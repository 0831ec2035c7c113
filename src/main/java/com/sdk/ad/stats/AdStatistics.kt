/*
 * Maps an ad item's style and source onto the codes used by statistics, and builds and sends ad
 * behaviour records. All members sit in a companion object, so callers use them without an
 * instance, and only getChannelId is marked for static access from Java. uploadStatistic fills an
 * AdBehaviorDataBean field by field, writes a debug line, then hands the bean to
 * StatisticsManager.instance.sendBean. The key-based variant forwards its arguments to it
 * unchanged and in the same order.
 */
package com.sdk.ad.stats

import com.sdk.ad.slot.BaseAdItem
import com.sdk.ad.utils.DebugLog
import com.sdk.statistic.StatisticsManager
import com.sdk.statistic.bean.AdBehaviorDataBean

class AdStatistics {

    companion object {

        //获取主渠道ID
        @JvmStatic
        fun getChannelId(): String {
            // The channel is read from StatisticsManager itself, while the sub-channel below goes
            // through its instance.
            return StatisticsManager.channel
        }

        //获取子渠道ID
        fun getSubChannelId(): String {
            return StatisticsManager.instance.getOaid()
        }

        /**
         * 根据投放位类型获取对应的TypeCode，无对应类型时返回 "0"
         */
        fun getSourceTypeCode(option: BaseAdItem): String {
            // Several styles share one code: adStyle 7 yields "2" and 6 yields "3", while an
            // unlisted style such as 9 or 11 falls to "0".
            return when (option.adType.adStyle) {
                1 -> "1"
                2, 7 -> "2"
                3, 6 -> "3"
                4 -> "4"
                5 -> "5"
                8 -> "8"
                10 -> "10"
                12 -> "12"
                else -> "0"
            }
        }

        /**
         * 根据广告源ID获取对应的统计CODE，无对应广告源时返回 0
         */
        fun getAdSourceCode(option: BaseAdItem): Int {
            // Some sources map to themselves (62 gives 62), others are renumbered (11 gives 1, 50
            // gives 5), and unlisted sources return 0.
            return when (option.adType.adSource) {
                2, 11 -> 1
                8 -> 2
                20, 50 -> 5
                39 -> 3
                41 -> 6
                59 -> 4
                69 -> 69
                70 -> 70
                62 -> 62
                63 -> 63
                64 -> 64
                else -> 0
            }
        }

        /**
         * 上传广告行为统计
         *
         * positionId 投放位置 id
         * secondPositionId 第二投放位置 id
         * moduleId 模块 id，作为 combinedPositionId 上传
         * statisticEvent 事件码
         * result 结果码
         * advId 广告源
         * fbId 第三方广告 id
         * mAdUnit ab id (null sends empty, as does a null result)
         */
        fun uploadStatistic(
            positionId: String,
            secondPositionId: String = "",
            moduleId: String,
            statisticEvent: String,
            result: String? = "1",
            advId: Int = -1,
            fbId: String = "",
            mAdUnit: String? = "1"
        ) {
            val bean = AdBehaviorDataBean()
            bean.positionId = positionId//投放位置 id
            bean.secondPositionId = secondPositionId// 第二投放位置 id
            bean.combinedPositionId = moduleId//模块 id
            bean.statisticEvent = statisticEvent//事件
            bean.result = result ?: ""//结果
            // advId defaults to -1, so a call without an explicit source sends -1 rather than a
            // code from getAdSourceCode.
            bean.adSource = advId//广告源
            bean.thirdPartyAdId = fbId//广告 id
            bean.abTestId = mAdUnit ?: ""//ab id
            DebugLog.logDebug(
                "AdSdk_1.79",
                "uploadStatistic_${bean.positionId} || ${bean.statisticEvent} || " +
                        "${bean.adSource} || ${bean.thirdPartyAdId}"
            )
            // The debug line is written before sending, so it still appears if sendBean throws.
            StatisticsManager.instance.sendBean(bean)
        }

        /**
         * The same upload under the builder's key.
         */
        fun uploadStatisticByKey(
            eventLogKey: String, place: String, moduleId: String, event: String, eventObj: String?,
            advId: Int, fbId: String, mAdUnit: String?
        ) = uploadStatistic(eventLogKey, place, moduleId, event, eventObj, advId, fbId, mAdUnit)
    }
}
