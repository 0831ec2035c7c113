package com.norlaro.calendar.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.norlaro.calendar.libs.subscribe.bean.WechatPreTranOrder
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * WeChat pay: pay() hands the pre-order to the WeChat app; WeChat answers through this activity
 * (the SDK requires this name), which posts the answer on the EventBus for SubActivity.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, appId)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        EventBus.getDefault().post(resp)
        finish()
    }

    companion object {
        private var appId: String? = null

        fun pay(activity: Activity, order: WechatPreTranOrder) {
            val wechat = order.provider_wechat
            appId = wechat.app_id
            val api = WXAPIFactory.createWXAPI(activity, wechat.app_id)
            api.registerApp(wechat.app_id)
            api.sendReq(PayReq().apply {
                appId = wechat.app_id
                prepayId = order.provider_tran_id
                packageValue = "Sign=WXPay"
                nonceStr = wechat.noncestr
                timeStamp = wechat.timestamp
                sign = wechat.sign
            })
        }
    }
}
