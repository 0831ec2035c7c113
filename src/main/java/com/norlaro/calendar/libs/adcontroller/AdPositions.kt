/*
 * Builds AdPosition objects for the app's ad slots, with one factory per AdTask id. Most factories
 * only pair the Activity with an id. The two open-screen factories also fill in SDK defaults, a
 * refresh interval and full-screen sizes.
 */
package com.norlaro.calendar.libs.adcontroller

import android.app.Activity
import com.norlaro.calendar.libs.ab.AdTask
import com.norlaro.calendar.libs.ad.position.AdPosition
import com.norlaro.calendar.libs.display.DisplayUtils
import com.sdk.ad.ExtendParam
import com.sdk.ad.config.Size
import com.sdk.ad.config.TTConfig
import com.sdk.ad.config.TTMConfig

object AdPositions {

    fun createRewardAdPosition(context: Activity): AdPosition {
        // AD_ID_496 is also the id that reportAdFill tracks when isInfoList is enabled.
        return AdPosition(context, AdTask.AD_ID_496)
    }


    fun createInsertScreenAdPosition(context: Activity): AdPosition {
        return AdPosition(context, AdTask.AD_ID_504)
    }

    fun createAdPosition444(context: Activity): AdPosition {
        return AdPosition(context, AdTask.AD_ID_444)
    }

    fun createOpenAdPosition(context: Activity): AdPosition { //开屏广告
        val adPosition = AdPosition(context, AdTask.AD_ID_443)
        // Fallback values handed to the SDK's ExtendParam; this factory and
        // createSecondOpenAdPosition set the same values apart from the default ad id.
        adPosition.extendParam = ExtendParam().apply {
            defaultAppid("5430115")
            defaultSource(70)
            defaultStyle(12)
            defaultAdId("102441155")
        }
        adPosition.refreshInterval = 3000
        val ttmConfig: TTMConfig? = adPosition.ttmConfig
        // The ttmConfig size is in pixels and the ttConfig size is in dp. Each is set only when
        // the position has that config, since both are nullable.
        ttmConfig?.imageAdSize = Size(DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context))
        val ttConfig: TTConfig? = adPosition.ttConfig
        ttConfig?.expressViewAcceptedSize = Size(DisplayUtils.getScreenWidthDp(context), DisplayUtils.getScreenHeightDp(context))

        return adPosition
    }

    /**
     * Same setup as createOpenAdPosition but for AD_ID_499, which reportAdFill tracks under
     * isSecondOpen.
     */
    fun createSecondOpenAdPosition(context: Activity): AdPosition { //开屏广告
        val adPosition = AdPosition(context, AdTask.AD_ID_499)
        adPosition.extendParam = ExtendParam().apply {
            defaultAppid("5430115")
            defaultSource(70)
            defaultStyle(12)

            defaultAdId("102487427")
        }
        adPosition.refreshInterval = 3000
        val ttmConfig: TTMConfig? = adPosition.ttmConfig
        ttmConfig?.imageAdSize = Size(DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context))
        val ttConfig: TTConfig? = adPosition.ttConfig
        ttConfig?.expressViewAcceptedSize = Size(DisplayUtils.getScreenWidthDp(context), DisplayUtils.getScreenHeightDp(context))

        return adPosition
    }


    fun createAdPosition525(context: Activity): AdPosition {
        return AdPosition(context, AdTask.AD_ID_525)
    }

    fun createAdPosition526(context: Activity): AdPosition {
        return AdPosition(context, AdTask.AD_ID_526)
    }

}
