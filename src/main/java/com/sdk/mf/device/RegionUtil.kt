/*
 * Resolves an uppercase country code for the device, preferring the SIM country, then the default
 * locale, then ZZ.
 */
package com.sdk.mf.device

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import java.util.Locale

object RegionUtil {
    private val SDK_INT = Build.VERSION.SDK_INT

    /**
     * 获取当前用户的国家 ISO 代码
     *
     * @return 返回当前用户（如果有sim卡就返回sim卡国家代码，没有就返回手机系统地区语言国家代码）的国家代码
     */
    fun getCountryCode(context: Context): String {
        var isoCountryName :String? = getSimCountryIso2(context)
        // A null or empty SIM result falls back to the default locale's country, uppercased.
        if(isoCountryName == null || TextUtils.isEmpty(isoCountryName)){
            val defaultLc: Locale = Locale.getDefault()
            val countryCode: String = defaultLc.getCountry()
            isoCountryName = countryCode.uppercase()
        }
        // A locale with only a language has an empty country, so ZZ is the last default.
        if(isoCountryName == null || TextUtils.isEmpty(isoCountryName)){
            isoCountryName = "ZZ"
        }
        return isoCountryName ?: "error"
    }

    fun getSimCountryIso2(context: Context): String? {
        var iso2CountryName: String? = null

        // Any throwable here is printed and leaves the result null. One example is
        // getSystemService returning nothing, which fails the cast.
        try {
            val topMgr = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            val countryCode = topMgr.getSimCountryIso()
            iso2CountryName = countryCode.uppercase()

        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return iso2CountryName
    }
}
