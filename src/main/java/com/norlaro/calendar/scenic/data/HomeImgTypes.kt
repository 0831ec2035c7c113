package com.norlaro.calendar.scenic.data

/**
 * bean - 用于表示主页图片类型的数据类
 */
data class HomeImgTypes(
    val title: String,      // 图片标题
    val message: String,    // 图片描述信息
    val imageResId: Int,    // 图片资源ID
    val dotting: String? = "", // 可为空
    val type: String = "1"  // 图片类型，默认为"1"
)
