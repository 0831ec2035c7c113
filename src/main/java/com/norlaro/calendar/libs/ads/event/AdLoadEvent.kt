/*
 * Reports an ad load outcome for an AdPosition: a success carries no fail code, and a failure
 * carries the error code.
 */
package com.norlaro.calendar.libs.ads.event

import com.norlaro.calendar.libs.ad.position.AdPosition

sealed class AdLoadEvent(val adPosition: AdPosition, val loadFailCode: Int?) {

    class OnAdLoadSuccess(adPosition: AdPosition) : AdLoadEvent(adPosition, null)
    class OnAdLoadFail(adPosition: AdPosition, errorCode: Int) : AdLoadEvent(adPosition, errorCode)

}
