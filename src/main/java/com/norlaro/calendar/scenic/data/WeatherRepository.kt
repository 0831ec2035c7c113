/*
 * Serves weather and almanac data through four public queries, each building a cache observable
 * and a network observable and concatenating them so the network request is used only when no
 * fresh cached value exists. Network responses are DES-decrypted with the key from
 * DesRequestInterceptor, parsed with Gson, stamped with the current time in lastTimeCache and
 * written back through ApiClient.writeCache under a key built from the query arguments. Cached
 * values count as fresh for six hours after that stamp. The singleton also holds a shared
 * in-memory 15-day list, which findHome15dayByDate searches and saveDailyForecast replaces.
 */
package com.norlaro.calendar.scenic.data

import com.norlaro.calendar.log.AppLog as Logger
import com.norlaro.calendar.common.bean.AlmanacDataBean
import com.norlaro.calendar.common.bean.AlmanacScopeBean
import com.norlaro.calendar.common.bean.CaiYunDayResponseBean
import com.norlaro.calendar.common.bean.CaiYunResponseBean
import com.norlaro.calendar.common.bean.Home15dayBean
import com.norlaro.calendar.common.bean.RespondAlmanacBean
import com.norlaro.calendar.common.bean.RespondAlmanacDataBean
import com.norlaro.calendar.network.ApiClient
import com.norlaro.calendar.crypto.DesCipher
import com.norlaro.calendar.interceptor.DesRequestInterceptor
import com.norlaro.calendar.weather.cache.Weather15DayCache
import com.google.gson.Gson
import com.sdk.statistic.crypto.Base64Encoder
import io.reactivex.Observable
import java.nio.charset.StandardCharsets
import okhttp3.ResponseBody

/**
 * 天气/黄历数据统一数据源
 *
 * 将缓存读取、网络请求、缓存写入集中管理，业务层只需调用对应方法。
 */
object WeatherRepository {

    /** 缓存有效期：6 小时 */
    private const val CACHE_MAX_AGE_MS = 6 * 60 * 60 * 1000L

    // ── 日志标签 ──
    private const val TAG = "WeatherRepository"

    /** 15天天气预报内存缓存 */
    val cache = Weather15DayCache()

    // ==================== 15天预报（内存缓存） ====================

    /**
     * 从内存缓存中查找指定日期的天气数据
     * @return 找到返回数据，否则返回 null
     */
    fun findHome15dayByDate(dateStr: String): Home15dayBean? {
        // Exact string comparison, so dateStr must use the same format as Home15dayBean.date;
        // returns the first match, or null when the list is empty or nothing matches.
        return cache.weather15Day.firstOrNull { it.date == dateStr }
    }

    // ==================== 彩云 15 日逐日预报 ====================

    /** 查询彩云 15 日预报（缓存优先 + 网络补充） */
    fun getCaiyun15Day(
        longitude: Double,
        latitude: Double
    ): Observable<CaiYunDayResponseBean.DayData> {
        val cacheObservable = loadCaiyun15DayFromCache(longitude, latitude)
        val networkObservable = fetchCaiyun15Day(longitude, latitude)

        // concat subscribes to the network source only after the cache source completes without
        // emitting; firstOrError then takes the first item and disposes the rest, so a fresh cache
        // hit skips the request, and if both sources complete empty the result errors with
        // NoSuchElementException.
        return Observable.concat(cacheObservable, networkObservable)
            .firstOrError()
            .toObservable()
    }

    /** 从网络获取彩云 15 日预报 */
    private fun fetchCaiyun15Day(
        longitude: Double,
        latitude: Double
    ): Observable<CaiYunDayResponseBean.DayData> {
        // A null from decryption (non-zero error_code) becomes an empty stream, so nothing is
        // cached and getCaiyun15Day ends with NoSuchElementException; request errors are not
        // caught here and reach the caller.
        return ApiClient.fetchWeather(2, longitude, latitude)
            .flatMap<CaiYunDayResponseBean.DayData> { body ->
                decryptCaiyun15Day(body)?.let { Observable.just(it) } ?: Observable.empty()
            }
            .doOnNext { cacheCaiyun15Day(longitude, latitude, it) }
    }

    private fun decryptCaiyun15Day(responseBody: ResponseBody): CaiYunDayResponseBean.DayData? {
        Logger.logWarn(TAG, "彩云天气15天查询接口")
        // The stored key is Base64-decoded and passed through truncateKey before the whole
        // response body is DES-decrypted.
        val data = DesCipher.decrypt(
            responseBody.bytes(),
            DesCipher.truncateKey(Base64Encoder.decode(DesRequestInterceptor.encryptionKey))
        )
        // Gson fills fields by name from the decrypted UTF-8 JSON; error_code 0 marks success.
        val result = Gson().fromJson(
            String(data, StandardCharsets.UTF_8),
            CaiYunDayResponseBean::class.java
        )
        // lastTimeCache is stamped here, before caching, because the cache filter ages entries
        // from this value.
        return if (result.error_code == 0) {
            result.data.apply { lastTimeCache = System.currentTimeMillis() }
        } else {
            null
        }
    }

    /** 缓存彩云 15 日预报 */
    private fun cacheCaiyun15Day(longitude: Double, latitude: Double, data: CaiYunDayResponseBean.DayData?) {
        // The key joins longitude and latitude with no separator, e.g. 116.4 and 39.9 give
        // Caiyun15Day116.439.9; the cache read must build the identical string.
        ApiClient.writeCache("Caiyun15Day$longitude$latitude", data)
    }

    /** 从缓存读取彩云 15 日预报 */
    private fun loadCaiyun15DayFromCache(
        longitude: Double,
        latitude: Double
    ): Observable<CaiYunDayResponseBean.DayData> {
        return ApiClient.readCache(
            "Caiyun15Day$longitude$latitude",
            CaiYunDayResponseBean.DayData::class.java
        ).filter {
            // Fresh while stamp plus six hours is not earlier than now: data stamped at 08:00 is
            // served until 14:00 and filtered out after, which lets the network source run.
            val valid = it.lastTimeCache + CACHE_MAX_AGE_MS >= System.currentTimeMillis()
            Logger.logWarn(TAG, "彩云天气15天查询接口-缓存${if (valid) "未过期" else "过期"}")
            valid
        }
    }

    // ==================== 彩云小时级别预报 ====================

    /** 查询彩云小时级别预报（缓存优先 + 网络补充） */
    fun getCaiyunHour(
        longitude: Double,
        latitude: Double
    ): Observable<CaiYunResponseBean.Data> {
        val cacheObservable = loadCaiyunHourFromCache(longitude, latitude)
        val networkObservable = fetchCaiyunHour(longitude, latitude)

        return Observable.concat(cacheObservable, networkObservable)
            .firstOrError()
            .toObservable()
    }

    /** 从网络获取彩云小时级别预报 */
    private fun fetchCaiyunHour(
        longitude: Double,
        latitude: Double
    ): Observable<CaiYunResponseBean.Data> {
        return ApiClient.fetchWeather(1, longitude, latitude)
            .map<CaiYunResponseBean.Data> { decryptCaiyunHour(it) }
            .doOnNext { cacheCaiyunHour(longitude, latitude, it) }
    }

    private fun decryptCaiyunHour(responseBody: ResponseBody): CaiYunResponseBean.Data? {
        Logger.logWarn(TAG, "彩云小时级别预报请求")
        val data = DesCipher.decrypt(
            responseBody.bytes(),
            DesCipher.truncateKey(Base64Encoder.decode(DesRequestInterceptor.encryptionKey))
        )
        val result = Gson().fromJson(
            String(data, StandardCharsets.UTF_8),
            CaiYunResponseBean::class.java
        )
        return if (result.error_code == 0) {
            result.data.apply { lastTimeCache = System.currentTimeMillis() }
        } else {
            null
        }
    }

    /** 缓存彩云小时预报 */
    private fun cacheCaiyunHour(longitude: Double, latitude: Double, data: CaiYunResponseBean.Data?) {
        // The CaiyunHour prefix keeps hourly entries apart from the 15-day entry for the same
        // coordinates.
        ApiClient.writeCache("CaiyunHour$longitude$latitude", data)
    }

    /** 从缓存读取彩云小时预报 */
    private fun loadCaiyunHourFromCache(
        longitude: Double,
        latitude: Double
    ): Observable<CaiYunResponseBean.Data> {
        return ApiClient.readCache(
            "CaiyunHour$longitude$latitude",
            CaiYunResponseBean.Data::class.java
        ).filter {
            // Same six-hour rule as the 15-day cache, measured from the stamp set in
            // decryptCaiyunHour.
            val valid = it.lastTimeCache + CACHE_MAX_AGE_MS >= System.currentTimeMillis()
            Logger.logWarn(TAG, "彩云天气查询接口-缓存${if (valid) "未过期" else "过期"}")
            valid
        }
    }

    // ==================== 黄历范围查询 ====================

    /** 查询黄历范围（缓存优先 + 网络补充） */
    fun getAlmanacScope(startTime: String): Observable<AlmanacScopeBean> {
        val cacheObservable = loadAlmanacScopeFromCache(startTime)
        val networkObservable = fetchAlmanacScope(startTime)

        return Observable.concat(cacheObservable, networkObservable)
            .firstOrError()
            .toObservable()
    }

    /** 从网络获取黄历范围 */
    private fun fetchAlmanacScope(startTime: String): Observable<AlmanacScopeBean> {
        // Responses with a non-zero error_code are dropped by the filter, and onErrorResumeNext
        // turns request, decryption or parse failures into an empty stream, so getAlmanacScope
        // reports them only as NoSuchElementException from firstOrError.
        return ApiClient.fetchAlmanacScope(startTime)
            .flatMap { responseBody -> decryptAlmanacScope(responseBody) }
            .filter { response -> response.error_code == 0 }
            .doOnNext { response ->
                response.data.lastTimeCache = System.currentTimeMillis()
                Logger.logWarn(TAG, "黄历范围查询接口 网络请求 缓存同步成功: ")
                // Written under AlmanacScope plus the raw startTime, the key
                // loadAlmanacScopeFromCache reads; the stamp two lines up must be set first so the
                // stored copy carries it.
                ApiClient.writeCache("AlmanacScope$startTime", response.data)
            }
            .map { it.data }
            .onErrorResumeNext(Observable.empty())
    }

    /** 解密黄历范围响应 */
    private fun decryptAlmanacScope(responseBody: ResponseBody): Observable<RespondAlmanacBean> {
        Logger.logWarn(TAG, "黄历范围查询接口 网络请求")
        val data = DesCipher.decrypt(
            responseBody.bytes(),
            DesCipher.truncateKey(Base64Encoder.decode(DesRequestInterceptor.encryptionKey))
        )
        val result = Gson().fromJson(String(data, StandardCharsets.UTF_8), RespondAlmanacBean::class.java)
        // Wrapped in Observable.just to fit the flatMap in fetchAlmanacScope, where exceptions
        // thrown above become stream errors.
        return Observable.just(result)
    }

    /** 从缓存读取黄历范围 */
    private fun loadAlmanacScopeFromCache(startTime: String): Observable<AlmanacScopeBean> {
        return ApiClient.readCache(
            "AlmanacScope$startTime",
            AlmanacScopeBean::class.java
        ).filter { bean ->
            val valid = bean.lastTimeCache + CACHE_MAX_AGE_MS >= System.currentTimeMillis()
            Logger.logWarn(TAG, "黄历范围查询接口-缓存${if (valid) "未过期" else "过期"}")
            valid
        }
    }

    // ==================== 黄历详情查询 ====================

    /** 查询黄历详情（缓存优先 + 网络补充） */
    fun getAlmanacData(queryDate: String): Observable<AlmanacDataBean> {
        Logger.logWarn(TAG, "黄历详情查询接口 queryDate: $queryDate")
        val cacheObservable = loadAlmanacDataFromCache(queryDate)
        val networkObservable = fetchAlmanacData(queryDate)

        // Same cache-then-network order as the other queries; a cache miss followed by a failed or
        // rejected request ends in NoSuchElementException.
        return Observable.concat(cacheObservable, networkObservable)
            .firstOrError()
            .toObservable()
    }

    /** 从网络获取黄历详情 */
    private fun fetchAlmanacData(queryDate: String): Observable<AlmanacDataBean> {
        return ApiClient.fetchAlmanacData(queryDate)
            .flatMap { responseBody -> decryptAlmanacData(queryDate, responseBody) }
            .filter { response -> response.error_code == 0 }
            .doOnNext { response ->
                response.data.lastTimeCache = System.currentTimeMillis()
                Logger.logWarn(TAG, "黄历详情查询接口 网络请求 缓存同步成功: ")
                // Keyed by the raw queryDate, so differently formatted strings for the same day
                // are cached separately.
                ApiClient.writeCache("AlmanacData$queryDate", response.data)
            }
            .map { it.data }
            .onErrorResumeNext(Observable.empty())
    }

    /** 解密黄历详情响应 */
    private fun decryptAlmanacData(
        queryDate: String,
        responseBody: ResponseBody
    ): Observable<RespondAlmanacDataBean> {
        Logger.logWarn(TAG, "黄历详情查询接口 网络请求:$queryDate ")
        val data = DesCipher.decrypt(
            responseBody.bytes(),
            DesCipher.truncateKey(Base64Encoder.decode(DesRequestInterceptor.encryptionKey))
        )
        val result = Gson().fromJson(String(data, StandardCharsets.UTF_8), RespondAlmanacDataBean::class.java)
        return Observable.just(result)
    }

    /** 从缓存读取黄历详情 */
    private fun loadAlmanacDataFromCache(queryDate: String): Observable<AlmanacDataBean> {
        return ApiClient.readCache(
            "AlmanacData$queryDate",
            AlmanacDataBean::class.java
        ).filter { bean ->
            val valid = bean.lastTimeCache + CACHE_MAX_AGE_MS >= System.currentTimeMillis()
            Logger.logWarn(TAG, "黄历详情查询接口-缓存${if (valid) "未过期" else "过期"}")
            valid
        }
    }
}
