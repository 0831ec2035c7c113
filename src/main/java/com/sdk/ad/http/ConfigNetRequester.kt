package com.sdk.ad.http

import android.content.Context
import android.net.Uri
import com.sdk.ad.AdSdkManager
import com.sdk.ad.AdSdkParam
import com.sdk.ad.ServerUrls
import org.json.JSONObject

/**
 * Fetches a module's ad config from the config host.
 */
object ConfigNetRequester {
    private const val FUN_ID = "ad_module"

    fun request(context: Context, moduleId: Int, pageId: Int, param: AdSdkParam, callback: HttpRequest.Callback) {
        val url = ServerUrls.buildConfigUrl(FUN_ID) + "&moduleid=$moduleId&pageid=$pageId" +
                "&cid=" + Uri.encode(AdSdkManager.cid) + "&channel=" + Uri.encode(param.channel) +
                "&trackstatus=${param.trackStatus}&pkg=" + context.packageName
        HttpRequest(url).send(callback)
    }

    /**
     * mflag maps module ids to 1 (online) or 0 (offline); a module it leaves out is online.
     */
    fun isModuleOnline(moduleId: Int, mflag: JSONObject?): Boolean {
        return mflag == null || mflag.optInt(moduleId.toString(), 1) == 1
    }
}
