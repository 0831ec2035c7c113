/*
 * Builds a BaiduAdItem from a ModuleDataItemBean through the companion create, taking
 * downloadConfirm from an optional BDConfig.
 */
package com.sdk.ad.slot

import com.sdk.ad.AdTypeInfo
import com.sdk.ad.config.BDConfig
import com.sdk.ad.net.bean.ModuleDataItemBean

class BaiduAdItem(moduleId: Int, adType: AdTypeInfo) : BaseAdItem(moduleId, adType) {

    //开屏tabId
    var tabId: String? = null

    /**
     * Stays true unless create receives a BDConfig, which then overwrites it.
     */
    var downloadConfirm = true

    companion object Factory {
        fun create(itemBean: ModuleDataItemBean, config: BDConfig?): BaiduAdItem {
            return BaiduAdItem(
                itemBean.moduleId,
                AdTypeInfo(itemBean.advDataSource, itemBean.onlineAdvType)
            ).apply {

                tabId = itemBean.fbTabId

                //渲染
                renderType = itemBean.render_type

                this.advPos = itemBean.fbAdvPos.toString()

                itemBean.fbIds?.let {
                    // Only the first id in fbIds is used; when fbIds is null, fbId keeps its empty
                    // default.
                    fbId = it[0]
                }

                config?.let {
                    downloadConfirm = it.downloadConfirm
                }
            }
        }
    }
}
