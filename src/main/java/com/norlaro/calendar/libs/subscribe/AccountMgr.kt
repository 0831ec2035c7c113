/*
 * Looks up the device id and checks the subscription, refreshing the locally stored VIP state.
 * validSubscription runs on a shared scope. If the local record is still valid, it only reads the
 * VIP flag. Otherwise it queries remote orders through AliSubscribeApi and, when any order comes
 * back, saves the first one locally as a VipInfo. Any error in the flow is swallowed by an empty
 * catch, and the final VIP flag is only logged.
 */
package com.norlaro.calendar.libs.subscribe

import android.text.TextUtils
import com.norlaro.calendar.application.MainApplication
import com.norlaro.calendar.common.bean.SUBPayload
import com.norlaro.calendar.common.util.ScopeHolder
import com.norlaro.calendar.common.util.SharedPrefsUtils
import com.norlaro.calendar.libs.subscribe.api.AliSubscribeApi
import com.norlaro.calendar.libs.subscribe.api.WechatSubscribeApi
import com.norlaro.calendar.libs.subscribe.bean.VipInfo
import com.norlaro.calendar.libs.subscribe.bean.formatDate
import com.norlaro.calendar.libs.subscribe.bean.formatDateTime
import com.norlaro.calendar.libs.subscribe.enums.PayType
import com.norlaro.calendar.log.logInfo
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

/**
 * @description : 订阅
 */
object AccountMgr {
    private val api: AliSubscribeApi by lazy { AliSubscribeApi() }
    private val repository: WechatSubscribeApi by lazy { WechatSubscribeApi() }

    @JvmStatic
    fun getAndroidId(): String {
        var id = android.provider.Settings.Secure.getString(
            MainApplication.instance.contentResolver,
            android.provider.Settings.Secure.ANDROID_ID
        )
        // Settings.Secure.getString can return null, and isEmpty treats null and "" alike, so
        // callers always receive a non-empty string.
        if (TextUtils.isEmpty(id)) {
            id = "NOANDROID"
        }
        return id
    }

    private val TAG = ""

    fun logJson(json: String) {

        SharedPrefsUtils.getString2(TAG, json)

    }

    /**
     * 有效订阅
     */
    fun validSubscription() {
        ScopeHolder.getScope().launch {
            // flowOf takes a value that is already computed, so isVipValid runs once, in the
            // launching coroutine; flowOn(Dispatchers.IO) below does not move that call.
            flowOf(VipManager.isVipValid())
                .flatMapLatest {
                    if (it) {//1.本地有效，不进行订阅校验
                        return@flatMapLatest flowOf(VipManager.isVip())
                    } else {//2.本地无效，进行支付宝订阅有效性校验
                        // 本地校验无效才对云端校验并更新本地
                        val subResponse = api.queryTranOrders(SUBPayload.createSUBPayload())
                        // The remote query and save run inside flatMapLatest, upstream of flowOn,
                        // so they execute on Dispatchers.IO.
                        val list = subResponse.data
                        // A null data field and an empty order list are handled alike: nothing is
                        // saved and the existing local record stays as it was.
                        if (!list.isNullOrEmpty()) {
                            val subList = subResponse.data
                            //云端校验是订阅才保存订阅信息，无效不进行操作
                            subList?.get(0)?.apply {
                                val vipInfo = VipInfo()
                                vipInfo.productId = product_id
                                vipInfo.payType = PayType.ALIPAY
                                // The local expiry is one day after the moment of saving, not the
                                // order's expires_date. For example, a save at 09:00 sets the
                                // expiry to 09:00 the next day.
                                vipInfo.expire = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1)
                                // The period text has the form formatted pay date, then "~", then
                                // formatted expiry date.
                                vipInfo.usablePeriod = pay_date.formatDate() + "~" + expires_date.formatDate()
                                vipInfo.period = subPeriod
                                vipInfo.price = price
                                vipInfo.payTime = pay_date.formatDateTime()
                                vipInfo.tran_id = tran_id
                                vipInfo.cur_tran_id = cur_tran_id
                                vipInfo.autoRenew = autoRenew

                                VipManager.saveVipInfo(vipInfo)
                            }
                        }
                        // Emits the VIP flag whether or not an order was saved.
                        flowOf(VipManager.isVip())
                    }
                }
                .flatMapLatest {
                    flowOf(VipManager.isVip())
                }
                .flowOn(Dispatchers.IO)
                .catch {
                }
                .collect {
                    logInfo("", "" + VipManager.isVip())
                }
        }
    }
}
