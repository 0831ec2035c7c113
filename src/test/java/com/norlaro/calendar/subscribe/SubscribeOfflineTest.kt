/*
 * Points the app at a free port where nothing listens, so the subscribe screen has to fall back to
 * its local product list, which the test tells apart from the server's list by its weekly price.
 */
package com.norlaro.calendar.subscribe

import android.widget.TextView
import com.norlaro.calendar.R
import com.norlaro.calendar.libs.subscribe.enums.PayType
import com.norlaro.calendar.libs.subscribe.enums.SUBStyle
import org.junit.Test

class SubscribeOfflineTest : SubscribeTestBase() {

    @Test
    fun productsComeFromTheLocalListWhenTheServerCannotBeReached() {
        pointAtServer(startServer = false)
        val activity = launch(SUBStyle.style2, "fengherili.renew.weekly01", PayType.ALIPAY)
        val tip = activity.findViewById<TextView>(R.id.sub_style2_tip)!!
        // assets/subscribe/products_ali has 8.0 where the server has 6.0
        await("local products") { tip.text.contains("¥8.0/周") }
    }
}
