/*
 * Wraps StatisticsManager for attribution uploads through the UtmHelper companion: it builds UTM
 * strings, reads ids and sends Statistics45Builder beans. init registers an UploadCallback that is
 * created once and reused on later calls. That callback records a successful pn 2 upload in
 * KEY_BOOLEAN_45. When some other bean, not pn 1 or pn 2, uploads before that flag is set, it
 * resends TTKManager.info through BuyUserNotifier.
 */
package com.selmeno.v2.stat

import android.content.Context
import android.text.TextUtils
import com.sdk.statistic.DataListener
import com.sdk.statistic.StatisticsManager
import com.sdk.statistic.bean.AbsDataBean
import com.selmeno.v2.TTKInfo
import com.selmeno.v2.TTKLog
import com.selmeno.v2.TTKManager

open class StatisticsHelper{
    companion object UtmHelper {
        private var channel : String?=null
        private var uploadCallback : DataListener?=null


        fun getDefaultUtm(): String {
            return "utm_source=google-play&utm_medium=organic"
        }

        fun buildUtm(info: TTKInfo): String {
            // With channel "x" and campaign "c", this gives
            // "utm_source=x&utm_medium=banner&utm_campaign=c&tkey_click_id=&ckey_channel=", and
            // the last two parameters are always empty.
            return "utm_source=${info.channel}&utm_medium=banner&utm_campaign=${info.campaign}&tkey_click_id=&ckey_channel="
        }

        fun getStatisticsKey(): String {
            return StatisticsManager.instance.getAndroidId2()
        }

        /**
         * A non-empty cached value is returned directly. Otherwise the OAID is fetched and cached,
         * and an empty result returns "unknow", so the next call fetches again.
         */
        fun getChannelOrDefault(context: Context): String {
            if (!TextUtils.isEmpty(channel)) {
                return channel ?: throw NullPointerException()
            } else {
                channel = StatisticsManager.instance.getOaidWithContext(context)
                if (!TextUtils.isEmpty(channel)) {
                    return channel ?: throw NullPointerException()
                }
                return "unknow"
            }
        }

        fun init(context: Context){
            // The same callback instance is passed to addListener on every init call.
            if (uploadCallback == null) {
                uploadCallback = UploadCallback(context)
            }
            StatisticsManager.instance.addListener(uploadCallback ?: throw NullPointerException())
        }

        fun upload(context: Context?, builder: Statistics45Builder){
            StatisticsManager.instance.sendBean(builder.toPromotionBean())
        }

        class UploadCallback(private val context: Context) : DataListener {
            override fun onUploaded(absDataBean: AbsDataBean) {
                TTKLog.logInfo("UploadStatisticDataSuccess pn = ${absDataBean.pn}${absDataBean.toString()}")
                //上传45协议成功
                if (absDataBean.pn == 2) {
                    TTKLog.logInfo("UploadStatisticDataSuccess ${"45协议上传成功"}")
                    SharedPrefs.putBoolean(context, "KEY_BOOLEAN_45", true)
                }
                // The flag is read after the pn 2 branch above has run, so a pn 2 success never
                // triggers the resend.
                if (absDataBean.pn != 1 && absDataBean.pn != 2 && !SharedPrefs.getBoolean(
                        context,
                        "KEY_BOOLEAN_45", false
                    )
                ) {
                    TTKManager.info?.let {
                        TTKLog.logInfo("${"检测到没有上传过45协议，补充45协议统计, 强制上传"}")
                        // isCache is cleared on the shared TTKManager.info object itself before it
                        // is passed on to BuyUserNotifier.
                        it.isCache = false
                        BuyUserNotifier.notifyUser(context, it, null, null)
                    }
                }
            }

            override fun onFailed(absDataBean: AbsDataBean) {
            }

            override fun onQueued(absDataBean: AbsDataBean) {
            }

        }
    }


}
