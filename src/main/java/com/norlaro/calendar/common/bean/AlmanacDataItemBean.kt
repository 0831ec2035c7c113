package com.norlaro.calendar.common.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @description model
 */

data class AlmanacDataItemBean(
    @SerializedName("solar_calendar") val solar_calendar: String = "", //阳历
    @SerializedName("lunar_calendar") val lunar_calendar: String = "", //农历
    @SerializedName("day_of_week") val day_of_week: Int = 0, //星期几（星期一：1）
    @SerializedName("week_of_year") val week_of_year: Int = 0, //星期年(第一周：1)
    @SerializedName("gan_zhis") val gan_zhis: String = "", //天干地支日
    @SerializedName("zodiac") val zodiac: String = "", //农历生肖
    @SerializedName("constellation") val constellation: String = "", //阳历生肖
    @SerializedName("dos") val dos: String,  //宜
    @SerializedName("donts") val donts: String,  //忌
    @SerializedName("auspicious_god_dos") val auspicious_god_dos: String,  //吉神宜趋
    @SerializedName("evil_god_donts") val evil_god_donts: String,  //凶神忌造
    @SerializedName("peng_god_donts") val peng_god_donts: String,  //彭祖百忌
    @SerializedName("provoke_influence") val provoke_influence: String,  //冲煞
    @SerializedName("five_elements") val five_elements: String,  //五行
    @SerializedName("whb_god") val whb_god: String,  //喜神方位
    @SerializedName("duty_god") val duty_god: String,  //值日神
    @SerializedName("twelve_god") val twelve_god: String,  //十二方位神
    @SerializedName("fetus_god") val fetus_god: String,  //胎神
    @SerializedName("te_constellation") val te_constellation: String,  //特别的星座
    @SerializedName("periods") val periods: MutableList<AlmanacDataItemItemBean>  //时辰
) : Serializable
