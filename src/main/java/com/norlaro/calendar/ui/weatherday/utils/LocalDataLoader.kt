/*
 * Reads three JSON lists (cities, provinces, holidays) from raw app resources with Gson, each
 * loaded only when first asked for and then kept in its own nullable field. Every getter follows
 * the same path: it returns the cached list if there is one, otherwise it opens the raw resource,
 * parses it as a stream into a typed list, stores that list and returns it. Any exception gives an
 * empty list and leaves the cache null, so the next call tries the read again. The fields are not
 * synchronized, so two first calls made at the same time may each parse the file.
 */
package com.norlaro.calendar.ui.weatherday.utils

import com.norlaro.calendar.R
import com.norlaro.calendar.application.MainApplication
import com.norlaro.calendar.common.bean.CityInformation
import com.norlaro.calendar.common.bean.Province
import com.norlaro.calendar.log.logWarn
import com.norlaro.calendar.ui.schedule.bean.HolidaysBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import java.io.InputStreamReader

object LocalDataLoader {

    /**
     * Null means either not loaded yet or the last load failed; it is set only after Gson finishes
     * parsing.
     */
    private var cityCache: List<CityInformation>? = null
    private var provinceCache: List<Province>? = null
    private var holidayCache: List<HolidaysBean>? = null

    fun getCities(): List<CityInformation> {
        // This fast path returns the same list instance on every later call.
        cityCache?.let { return it }
        return try {
            // The nested use blocks close the reader and the stream even when parsing throws.
            MainApplication.appContext.resources.openRawResource(R.raw.cities).use { raw ->
                JsonReader(InputStreamReader(raw)).use { reader ->
                    val listType = object : TypeToken<List<CityInformation>>() {}.type
                    val data: List<CityInformation> = Gson().fromJson(reader, listType)
                    cityCache = data
                    data
                }
            }
        } catch (e: Exception) {
            // Only the city loader logs its failure; the province and holiday loaders fail
            // silently.
            logWarn("axz", "Local \u8bfb\u53d6\u6240\u6709\u57ce\u5e02\u4fe1\u606f: catch $e")
            // The empty fallback is not cached, so a later call retries the resource.
            emptyList()
        }
    }

    fun getProvinces(): List<Province> {
        provinceCache?.let { return it }
        return try {
            MainApplication.appContext.resources.openRawResource(R.raw.provinces).use { raw ->
                JsonReader(InputStreamReader(raw)).use { reader ->
                    val listType = object : TypeToken<List<Province>>() {}.type
                    val data: List<Province> = Gson().fromJson(reader, listType)
                    provinceCache = data
                    data
                }
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun getHolidays(): List<HolidaysBean> {
        holidayCache?.let { return it }
        return try {
            MainApplication.appContext.resources.openRawResource(R.raw.holidays).use { raw ->
                JsonReader(InputStreamReader(raw)).use { reader ->
                    val listType = object : TypeToken<List<HolidaysBean>>() {}.type
                    val data: List<HolidaysBean> = Gson().fromJson(reader, listType)
                    holidayCache = data
                    data
                }
            }
        } catch (e: Exception) {
            emptyList()
        }
    }
}
