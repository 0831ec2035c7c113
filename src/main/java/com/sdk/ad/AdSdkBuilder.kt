/*
 * Contract through which the host app names itself and fills the shared initialization parameters.
 */
package com.sdk.ad

interface AdSdkBuilder {
    /**
     * Builder Key
     */
    val builderKey: String?

    /**
     * 向初始化参数中填充配置
     */
    fun applyInitParam(adBuilderParam: AdSdkInitParam)
}
