package com.sdk.ad.download

import android.app.Activity
import com.qq.e.comm.compliance.DownloadConfirmCallBack
import com.qq.e.comm.compliance.DownloadConfirmListener

/**
 * Confirms an app download a GDT ad asks for.
 */
object DownloadConfirm : DownloadConfirmListener {
    override fun onDownloadConfirm(activity: Activity?, scenes: Int, infoUrl: String?, callBack: DownloadConfirmCallBack?) {
        callBack?.onConfirm()
    }
}
