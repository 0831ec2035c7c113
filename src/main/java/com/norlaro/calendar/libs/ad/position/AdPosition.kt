/*
 * Builds the ad settings for one activity and moduleId. Both SDK config objects are filled in
 * while the object is constructed, and their sizes come from the activity's screen through
 * DisplayUtils. The ttConfig initializer calls buildImageSize, which reads moduleId; this works
 * because constructor properties are assigned before property initializers run.
 */
package com.norlaro.calendar.libs.ad.position

import android.app.Activity
import android.content.Context
import com.norlaro.calendar.libs.display.DisplayUtils
import com.sdk.ad.ExtendParam
import com.sdk.ad.config.Size
import com.sdk.ad.config.TTConfig
import com.sdk.ad.config.TTMConfig

class AdPosition(
    val activity: Activity,
    val moduleId: Int
) {
    var refreshInterval = 5 * 1000

    var extendParam: ExtendParam = ExtendParam()

    val ttConfig: TTConfig = TTConfig().apply {
        val screenSize =
            Size(
                DisplayUtils.getScreenWidth(activity),
                DisplayUtils.getScreenHeight(activity)
            )
        imageAcceptSize = buildImageSize(activity)
        // The express size is square, with each side the screen width in dp minus 30: a 360 dp
        // screen gives 330 x 330.
        val size = (DisplayUtils.getScreenWidthDp(activity) - 30)
        expressViewAcceptedSize =
            Size(
                size,
                size
            )
        downloadConfirm = true
    }
    val ttmConfig: TTMConfig = TTMConfig().apply {
        supportDeepLink = true
        imageAdSize =
            Size(
                DisplayUtils.getScreenWidth(activity),
                -2
            )
        downloadConfirm = true
        splashTimeout = 20_000
    }

    // Positions 443 and 499 take the full screen size, all others a fixed banner size
    fun buildImageSize(context: Context): Size {
        return if (moduleId == 443 || moduleId == 499) {
            Size(
                DisplayUtils.getScreenWidth(context),
                DisplayUtils.getScreenHeight(context)
            )
        } else Size(640, 65)
    }

    override fun toString(): String {
        return "AdPosition(moduleId=$moduleId)"
    }
}
