/*
 * Pairs an ad source code with an ad style code and shows both as readable labels in toString, for
 * use in logs.
 */
package com.sdk.ad

class AdTypeInfo(val adSource: Int, val adStyle: Int) {

    /**
     * Every label keeps the raw number in parentheses, and an unmatched code falls back to the 未知
     * label, so 999 becomes "未知(999)". styleName follows the same pattern, so 4 becomes "激励视频(4)".
     */
    private fun sourceName(s: Int): String {
        var r = ""
        when (s) {
            8 -> r = "Google admob ($s)"
            62 -> r = "广点通($s)"
            63 -> r = "百度($s)"
            64 -> r = "穿山甲($s)"
            70 -> r = "穿山甲M聚合($s)"
            69 -> r = "快手($s)"
            else -> r = "未知($s)"
        }
        return r
    }

    private fun styleName(s: Int): String {
        var r = ""
        when (s) {
            1 -> r = "横幅($s)"
            2 -> r = "插屏($s)"
            6 -> r = "信息流($s)"
            8 -> r = "开屏($s)"
            3 -> r = "NATIVE($s)"
            4 -> r = "激励视频($s)"
            10 -> r = "模板信息流($s)"
            7 -> r = "全屏视频($s)"
            12 -> r = "插全屏($s)"
            else -> r = "未知($s)"
        }
        return r
    }

    override fun toString(): String {
        return "Ad source : ${sourceName(adSource)}, Ad Style : ${styleName(adStyle)}"
    }
}
