/*
 * Parses a Gson JSON result into ActiveABInfo and sorts its ActiveConfig entries into two lists
 * keyed "0" and "1" by each entry's user_type. An entry with an empty or null user_type goes into
 * both lists. An entry whose user_type holds both digits, such as the default "0,1", also lands in
 * both, through the two later filters.
 */
package com.norlaro.calendar.libs.ab

import com.norlaro.calendar.log.logInfo
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ActivieTask : AbTask() {
    /**
     * Keys are fixed at "0" and "1". The lists are only appended to, so each onConfig call adds to
     * what earlier calls stored.
     */
    private val configsByType = mapOf("0" to mutableListOf<ActiveConfig>(), "1" to mutableListOf())

    override fun onConfig(result: String) {
        logInfo("InvisibleFragment", "cfgs:$result")
        try {
            // A parse failure yields null, so every later filter chain is skipped and the lists
            // stay unchanged.
            val info: ActiveABInfo? = try {
                Gson().fromJson(result, ActiveABInfo::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            // ALl
            info?.cfgs?.filter { e -> e.user_type.isNullOrEmpty() }
                ?.let {
                    configsByType["0"]?.addAll(it)
                    configsByType["1"]?.addAll(it)
                }
            // 老
            info?.cfgs?.filter { e -> !e.user_type.isNullOrEmpty() && e.user_type.contains("0") }
                ?.let { configsByType["0"]?.addAll(it) }
            // 新
            info?.cfgs?.filter { e -> !e.user_type.isNullOrEmpty() && e.user_type.contains("1") }
                ?.let { configsByType["1"]?.addAll(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun getTaskId(): Int {
        return 874
    }


    data class ActiveABInfo(
        @SerializedName("filter_id") val filter_id: Int,
        @SerializedName("abtest_id") val abtest_id: Int,
        @SerializedName("cfgs") val cfgs: List<ActiveConfig>
    ) : Serializable

    /**
     * @param ecpm 默认1
     * @param ecpm_show_count 默认 1
     * @param user_type 0 老用户 1 新用户 空 全部
     */
    data class ActiveConfig(
        @SerializedName("accountid") var accountid: String = "",
        @SerializedName("placement") var placement: String,
        @SerializedName("ecpm") var ecpm: String = "1",
        @SerializedName("ecpm_show_count") var ecpm_show_count: String = "1",
        @SerializedName("user_type") var user_type: String = "0,1",
    ) : Serializable {
        /**
         * Throws NumberFormatException if the stored string is not a whole number; getEcpmInt
         * converts ecpm the same way.
         */
        fun getEcpmShowCount(): Int {
            return ecpm_show_count.toInt()
        }

        fun getEcpmInt(): Int {
            return ecpm.toInt()
        }

    }
}
