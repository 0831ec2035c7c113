/*
 * Runs a local HTTP server on the base class's port. It answers /cfg with a changeable status and
 * a body that is no valid config, and every other path with 404. With 401, the test checks that
 * the rejection is recorded as an ab_request statistic and that AbManager stays uninitialised. It
 * then switches to 200 and calls init again, checking that the unreadable body still leaves
 * AbManager uninitialised and the ad task's config reporting open-ad on.
 */
package com.norlaro.calendar

import com.norlaro.calendar.libs.ab.AbManager
import com.norlaro.calendar.libs.ab.AdTask
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AbConfigFailureTest : StatisticsTestBase() {

    @Test
    fun aRejectedOrUnreadableConfigLeavesTheDefaults() {
        // The handler reads this var on each request, so changing it later changes the next reply.
        var status = 401
        val fake = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        fake.createContext("/") { exchange ->
            val body = "not a cipher text".toByteArray()
            exchange.sendResponseHeaders(if (exchange.requestURI.path == "/cfg") status else 404, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        fake.start()
        try {
            consentAndGoOnline()
            // The rejection is reported to the statistics as an ab_request with its status.
            awaitTrue("the rejection recorded") { storedRecords().any { it.contains("ab_request") && it.contains("401") } }
            assertFalse(AbManager.initialized)

            status = 200
            AbManager.init(1, "", app)
            // Gives the retried init time to fetch and fail before the assertions run.
            settle()
            assertFalse(AbManager.initialized)
            assertTrue(AbManager.getTask(AdTask::class.java).getCurrentConfig().isOpenAd())
        } finally {
            // Stops the server at once, even when an assertion fails, so the port is freed.
            fake.stop(0)
        }
    }
}
