/*
 * Reports an ad view's render result: its size, or a failure message and code.
 */
package com.sdk.ad

import android.view.View
import com.sdk.ad.data.AdData

interface IRenderListener {
    fun onRenderSuccess(adData: AdData, view: View?, width: Float, height: Float)

    fun onRenderFail(adData: AdData, view: View?, msg: String?, code: Int)
}
