/*
 * Places an Alipay order and a WeChat order on SubActivity against the StandInServer, lets each
 * come back unpaid and checks that the screen finishes after an order check naming that order's
 * transaction. Both tests first wait for the server's products in the style's tip text, then press
 * the buy button. Alipay returns through an activity result, and WeChat returns through
 * WXPayEntryActivity.onResp. Neither leaves a VIP behind.
 */
package com.norlaro.calendar.subscribe

import android.app.Activity
import android.widget.TextView
import com.norlaro.calendar.R
import com.norlaro.calendar.libs.subscribe.VipManager
import com.norlaro.calendar.libs.subscribe.enums.PayType
import com.norlaro.calendar.libs.subscribe.enums.SUBStyle
import com.norlaro.calendar.ui.subscribe.fragment.BaseSubStyle
import com.norlaro.calendar.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SubscribeOrderTest : SubscribeTestBase() {

    @Test
    fun alipayOrderEndsUnpaid() {
        pointAtServer()
        // Registers the Alipay package as installed before the order is placed.
        installAlipay()
        val activity = launch(SUBStyle.style2, "fengherili.renew.weekly01", PayType.ALIPAY)
        val tip = activity.findViewById<TextView>(R.id.sub_style2_tip)!!
        // the server's price, not the local list's
        await("products") { tip.text.contains("¥6.0/周") }
        activity.findViewById<android.view.View>(R.id.sub_style2_kt)!!.performClick()
        // peek leaves the started activity in the queue, so the next line can still take it.
        await("Alipay opened") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val started = shadowOf(activity).nextStartedActivityForResult
        // The tran_id extra is what the later order check must name.
        val tranId = started.intent.getStringExtra("tran_id")!!
        assertTrue(started.intent.data.toString().startsWith("alipays://platformapi/startapp"))
        // the Alipay app comes back without a payment
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        await("order check and finish") { activity.isFinishing }
        // At least one recorded /ISO1980005 call contains the Alipay order's tran_id.
        assertTrue(server!!.subscribeCalls().any { it.startsWith("/ISO1980005") && it.contains(tranId) })
        assertFalse(VipManager.isVip())
    }

    @Test
    fun wechatOrderEndsUnpaid() {
        pointAtServer()
        val activity = launch(SUBStyle.style1, "fengherili.wx.monthly01", PayType.WECHAT)
        val tip = activity.findViewById<TextView>(R.id.sub_style1_tip)!!
        await("products") { tip.text.contains("18.0") }
        activity.findViewById<android.view.View>(R.id.sub_style1_kt)!!.performClick()
        // The style's fragment is the first fragment; its preTranOrder stays null until the
        // pre-order answer arrives.
        val fragment = activity.supportFragmentManager.fragments[0] as BaseSubStyle
        await("pre-order") { fragment.preTranOrder != null }
        // WeChat answers the pay request through the app's entry activity: the user left unpaid
        val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java).create().get()
        entry.onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        await("order check and finish") { activity.isFinishing }
        // Exactly one verify_order call is expected, and it names the pre-order's tran_id.
        val check = server!!.subscribeCalls().single { it.startsWith("/api/v1/verify_order") }
        assertTrue(check.contains(fragment.preTranOrder!!.tran_id))
        assertFalse(VipManager.isVip())
    }
}
