/*
 * Parses the JSON section handed over by AbManager and sorts its configuration rows into two
 * user-group buckets keyed "0" and "1". Gson builds an IncomeInfo from the string, and each row of
 * cfgs is appended to every bucket its user_type selects. Any exception while filtering is caught
 * and printed, leaving the rows already added in place.
 */
package com.norlaro.calendar.libs.ab

import com.norlaro.calendar.log.logInfo
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class IncomeTask : AbTask(){

    /**
     * Buckets are only appended to, never cleared, so each onConfig call adds its rows after those
     * of earlier calls; the map holds exactly these two keys.
     */
    private val adConfigs = mapOf<String,MutableList<AdConfigConfig>>("0" to mutableListOf(),"1" to mutableListOf())

    override fun onConfig(result: String) {
        logInfo("InvisibleFragment", "cfgs:$result")
        try {
            // A parse failure yields null, which every filter below turns into an empty list, so
            // nothing is added.
            val incomeInfo =  try {
                Gson().fromJson(result, IncomeInfo::class.java )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            // configs without a user type apply to both user groups
            adConfigs["0"]?.addAll(incomeInfo?.cfgs?.filter {
                it.user_type.isNullOrEmpty()
            } ?: mutableListOf())
            adConfigs["1"]?.addAll(incomeInfo?.cfgs?.filter {
                it.user_type.isNullOrEmpty()
            } ?: mutableListOf())
            // Rows are matched by substring: user_type "0,1" lands in both buckets, "1" only in
            // bucket "1", and an empty value only through the filters above.
            adConfigs["0"]?.addAll(incomeInfo?.cfgs?.filter {
                it.user_type.contains("0")
            } ?: mutableListOf())
            adConfigs["1"]?.addAll(incomeInfo?.cfgs?.filter {
                it.user_type.contains("1")
            } ?: mutableListOf())

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getTaskId(): Int {
        // AbManager sends this id in its request and reads this task's section from the key
        // infos_870.
        return 870
    }

    data class IncomeInfo(
            @SerializedName("filter_id")
            val filter_id: Int,
            @SerializedName("abtest_id")
            val abtest_id: Int,
            @SerializedName("cfgs")
            val cfgs: List<AdConfigConfig>
    ) : Serializable

    /**
     * One configuration row; every field has a default, and most numeric values such as ecpm
     * arrive as strings rather than numbers.
     */
    data class AdConfigConfig(
            @SerializedName("cfg_tb_id")
            val mCfgTbId: Int = 0,
            @SerializedName("cfg_id")
            val mCfgId: Int = 16499,
            @SerializedName("display_screen")
            val displayScreen: String = "1",
            @SerializedName("incentive_video")
            val incentiveVideo: String = "1",
            @SerializedName("complete_full_screen")
            val completeFullScreen: String = "1",
            @SerializedName("remark")
            val remark: String = "1",
            @SerializedName("attribute")
            val attribute: String = "1",
            @SerializedName("time_leave")
            val time_leave: String = "1",
            @SerializedName("first_day_earnings")
            val firstDayEarnings: String = "1.5",
            @SerializedName("ecpm")
            val ecpm: String = "200",
            @SerializedName("ecpm_show_count")
            val ecpmShowCount: String = "1",
            @SerializedName("campaign")
            val campaign: String = "1",
            @SerializedName("display_screen_ecpm")
            val displayScreenEcpm: String = "1",
            @SerializedName("incentive_video_ecpm")
            val incentiveVideoEcpm: String = "1",
            @SerializedName("full_screen_ecpm")
            val full_screen_ecpm: String = "1",
            @SerializedName("action")
            val action: String = "1",
            @SerializedName("user_type")
            var user_type: String = "0,1",
            @SerializedName("accountid")
            var accountid: String = "1"
    ) : Serializable
}
