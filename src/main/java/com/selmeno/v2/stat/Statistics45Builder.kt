/*
 * Collects one user's attribution fields and turns them into a PromotionDataBean with pn 2 or into
 * a JSON string. fillFrom copies the campaign and raw data from a TTKInfo and picks the UTM string
 * by where the user came from. advertId is the only field set directly.
 */
package com.selmeno.v2.stat

import android.text.TextUtils
import com.sdk.statistic.bean.PromotionDataBean
import com.selmeno.v2.TTKInfo
import com.selmeno.v2.UserFrom
import org.json.JSONException
import org.json.JSONObject

class Statistics45Builder {
    private var af = "" // 原始数据

    private var aa = "" // campaign

    private var ge: String? = "" // utm 参数

    private var re = "" // ""

    var advertId: String = ""

    fun toPromotionBean(): PromotionDataBean {
        val data = PromotionDataBean()
        // Uploads carrying pn 2 are the ones UploadCallback records in KEY_BOOLEAN_45 when they
        // succeed.
        data.pn = 2
        data.aFAgency = aa
        data.aFDetails = af
        // ge is never null here, because it starts as "" and fillFrom replaces any null with "".
        data.ga = ge!!
        data.referrer = re
        data.advertId = advertId
        return data
    }

    override fun toString(): String {
        return "Statistics45Builder{" +
                "af='" + af + '\'' +
                ", aa='" + aa + '\'' +
                ", ge='" + ge + '\'' +
                ", re='" + re + '\'' +
                ", oaid='" + advertId + '\'' +
                '}'
    }

    fun toJsonString(): String {
        val json = JSONObject()
        try {
            json.put("af", af)
            json.put("aa", aa)
            json.put("ge", ge)
            json.put("re", re)
            // The advertId value is stored under the key "oaid".
            json.put("oaid", advertId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json.toString()
    }

    fun fillFrom(buyTrackerUserInfo: TTKInfo): Statistics45Builder{
            return try {
                aa = if (TextUtils.isEmpty(buyTrackerUserInfo.campaign)) "" else buyTrackerUserInfo.campaign
                re = ""
                af = if (TextUtils.isEmpty(buyTrackerUserInfo.originData)) "" else buyTrackerUserInfo.originData
                // Organic users get the fixed default UTM, and GABuy users get one built from
                // their channel and campaign. Any other origin leaves ge unchanged, which is "" on
                // a fresh builder.
                if (buyTrackerUserInfo.userFrom == UserFrom.Organic.value) {
                    ge = StatisticsHelper.UtmHelper.getDefaultUtm()
                } else if (buyTrackerUserInfo.userFrom == UserFrom.GABuy.value) {
                    ge = StatisticsHelper.UtmHelper.buildUtm(buyTrackerUserInfo)
                }
                if (ge == null) {
                    ge = ""
                }
                this
            } catch (e: Exception) {
                e.printStackTrace()
                this
            }
    }
}
