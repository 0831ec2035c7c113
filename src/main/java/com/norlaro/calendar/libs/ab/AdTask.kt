/*
 * Keeps one AdConfig per user type, keyed "0" and "1", filled from a Gson-parsed AdABInfo in
 * onConfig and read back through getCurrentConfig. Which key getCurrentConfig reads depends on
 * BuyTrackProxy.isReady(). Until onConfig finds a match, each key holds a default AdConfig with
 * every ad kind switched on and the window native shown. AdConfig turns its string flags into
 * booleans for callers.
 */
package com.norlaro.calendar.libs.ab

import com.norlaro.calendar.libs.BuyTrackProxy
import com.norlaro.calendar.libs.subscribe.VipManager
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AdTask : AbTask() {
    companion object {
        const val AD_ID_443 = 443
        const val AD_ID_444 = 444
        const val AD_ID_496 = 496
        const val AD_ID_499 = 499
        const val AD_ID_504 = 504
        const val AD_ID_525 = 525
        const val AD_ID_526 = 526
    }

    /**
     * Values are replaced, not merged, so a later onConfig call overwrites a key only when it
     * finds a matching entry.
     */
    private val adConfigs = mutableMapOf("0" to AdConfig(), "1" to AdConfig())

    override fun getTaskId(): Int {
        return 875
    }

    override fun onConfig(result: String) {
        try {
            val info: AdABInfo? = try {
                Gson().fromJson(result, AdABInfo::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            // Order matters: the first entry with no user_type seeds both keys, then the first
            // entry containing "0" or "1" overrides that key. For cfgs [{user_type:""},
            // {user_type:"1"}], key "0" keeps the first entry and key "1" takes the second.
            info?.cfgs?.firstOrNull { e -> e.user_type.isNullOrEmpty() }
                ?.let {
                    adConfigs["0"] = it
                    adConfigs["1"] = it
                }
            info?.cfgs?.firstOrNull { e -> e.user_type.contains("0") }
                ?.let { adConfigs["0"] = it }
            info?.cfgs?.firstOrNull { e -> e.user_type.contains("1") }
                ?.let { adConfigs["1"] = it }
        } catch (e: Exception) {
        }
    }

    fun getCurrentConfig(): AdConfig {
        // A true isReady() reads the "1" entry, which the AdConfig docs call new users; false
        // reads the "0" entry.
        val curType = if (BuyTrackProxy.isReady()) "1" else "0"
        return adConfigs[curType] ?: AdConfig()
    }

    /**
     * @param start_screen 1开启 0停止
     * @param reward_ad 1开启 0停止
     * @param native_ad 1开启 0停止
     * @param second_open_screen 1开启 0停止
     * @param insert_screen 1开启 0停止
     * @param window_native 0显示 1不显示
     * @param user_type 0老用户 1新用户 空全部
     */
    data class AdConfig(
        @SerializedName("start_screen") var start_screen: String = "1",
        @SerializedName("reward_ad") var reward_ad: String = "1",
        @SerializedName("native_ad") var native_ad: String = "1",
        @SerializedName("second_open_screen") var second_open_screen: String = "1",
        @SerializedName("inner_inter") var insert_screen: String = "1",
        @SerializedName("window_native") var window_native: String = "0",// 0显示,1不显示
        @SerializedName("user_type") var user_type: String = "0,1", // 留空,0 老用户,1 新用户
    ) : Serializable {
        fun isOpenAd(): Boolean {
            return start_screen == "1"
        }

        fun isReward(): Boolean {
            return reward_ad == "1"
        }

        fun isInfoList(): Boolean {
            return native_ad == "1"
        }

        fun isInsertScreen(): Boolean {
            return insert_screen == "1"
        }

        fun isSecondOpen(): Boolean {
            return second_open_screen == "1"
        }

        /**
         * Inverted from the other flags: "0" means show, so the default value returns true.
         */
        fun isWindowNative(): Boolean = window_native == "0"

        /**
         * Only the open-screen flags and user_type appear, plus the VIP state that VipManager
         * reports at call time.
         */
        override fun toString(): String {
            return "start_screen-$start_screen#second_open_screen-$second_open_screen#user_type-$user_type" +
                    "#isvip-${VipManager.isVip()}"
        }

    }

    data class AdABInfo(
        @SerializedName("filter_id") val filter_id: Int,
        @SerializedName("abtest_id") val abtest_id: Int,
        @SerializedName("cfgs") val cfgs: List<AdConfig>
    ) : Serializable

}
