/*
 * Shared setup for the subscribe tests. pointAtServer picks a free port, optionally starts a
 * StandInServer there and sets the calendar.server property. launch builds SubActivity with a
 * style config holding one SKU. await polls the main looper until a condition holds. The @After
 * step stops any server and clears the property, so one test's address does not carry into the
 * next.
 */
package com.norlaro.calendar.subscribe

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import com.norlaro.calendar.libs.subscribe.bean.SubscribeUIConfig
import com.norlaro.calendar.libs.subscribe.enums.PayType
import com.norlaro.calendar.libs.subscribe.enums.SUBScene
import com.norlaro.calendar.libs.subscribe.enums.SUBStyle
import com.norlaro.calendar.ui.subscribe.SubActivity
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.fail
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/**
 * The subscribe screen against the stand-in server (or, with startServer = false, with no server
 * at the address the app is pointed at).
 */
@RunWith(RobolectricTestRunner::class)
abstract class SubscribeTestBase {

    protected val app = RuntimeEnvironment.getApplication()
    protected var server: StandInServer? = null

    protected fun pointAtServer(startServer: Boolean = true) {
        // ServerSocket(0) takes a free port and use closes the socket at once, leaving the port
        // open for the server; with startServer false nothing listens there.
        val port = ServerSocket(0).use { it.localPort }
        if (startServer) server = StandInServer(port)
        System.setProperty("calendar.server", "127.0.0.1:$port")
    }

    protected fun launch(style: SUBStyle, skuid: String, payType: PayType): SubActivity {
        val config = SubscribeUIConfig.Style.create(SUBScene.scene1)
        config.style = style
        config.skus.add(SubscribeUIConfig.SKU(skuid, payType, 0))
        // The whole config travels as the "style" extra of the intent.
        val intent = Intent(app, SubActivity::class.java).putExtra("style", config)
        return Robolectric.buildActivity(SubActivity::class.java, intent).setup().get()
    }

    /** The Alipay app, as a device that has it installed. */
    protected fun installAlipay() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.eg.android.AlipayGphone" })
    }

    protected fun await(what: String, condition: () -> Boolean) {
        // Up to 300 rounds of idle, check, then sleep 20 ms, which is about 6 seconds of real
        // time. The condition is checked after each idle, so work posted by background threads is
        // seen.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        // Reached only when all 300 checks were false; the message names what was awaited.
        fail("timed out waiting for $what")
    }

    @After
    fun stopServer() {
        server?.stop()
        System.clearProperty("calendar.server")
    }
}
