/*
 * Opens SubMgrActivity twice. With no VIP it finishes with the vip_time_out toast. With a VIP
 * saved through VipManager it shows the subscription details, and its cancel button sends a
 * request to the StandInServer. pointAtServer has to run before the activities are built.
 */
package com.norlaro.calendar.subscribe

import android.view.View
import android.widget.TextView
import com.norlaro.calendar.R
import com.norlaro.calendar.libs.subscribe.VipManager
import com.norlaro.calendar.libs.subscribe.bean.VipInfo
import com.norlaro.calendar.libs.subscribe.enums.PayType
import com.norlaro.calendar.ui.subscribe.SubMgrActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class SubMgrActivityTest : SubscribeTestBase() {

    @Test
    fun detailsAndCancelShowForAVipOnly() {
        pointAtServer()
        val none = Robolectric.buildActivity(SubMgrActivity::class.java).setup().get()
        await("not VIP") { none.isFinishing }
        assertEquals(app.getString(R.string.vip_time_out), ShadowToast.getTextOfLatestToast())

        // VIP set by the test: the app's billing grants none
        VipManager.saveVipInfo(VipInfo(productId = "fengherili.renew.weekly01", payType = PayType.ALIPAY,
            expire = System.currentTimeMillis() + 60_000, tran_id = "t1", cur_tran_id = "c1", autoRenew = "自动续费"))
        val activity = Robolectric.buildActivity(SubMgrActivity::class.java).setup().get()
        val cancel = activity.findViewById<View>(R.id.sub_btn_cancel)!!
        // The details arrive after setup, so the test waits until the cancel button turns visible.
        await("details") { cancel.visibility == View.VISIBLE }
        assertTrue(activity.findViewById<TextView>(R.id.tv_pay_type)!!.text.contains("支付宝"))
        cancel.performClick()
        await("cancel answered") { activity.isFinishing }
        // Exactly one recorded call starts with /ISO1980006, and it carries the saved cur_tran_id
        // c1.
        assertTrue(server!!.subscribeCalls().single { it.startsWith("/ISO1980006") }.contains("\"cur_tran_id\":\"c1\""))
    }
}
