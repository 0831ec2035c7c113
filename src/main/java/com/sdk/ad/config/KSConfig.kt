/*
 * Serializable holder of a single size, defaulting to Size(0, 0).
 */
package com.sdk.ad.config

import java.io.Serializable

class KSConfig : Serializable {
    /**
     * 用于存放长宽的属性
     */
    var size: Size = Size(0, 0)
}
