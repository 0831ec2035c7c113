/*
 * Holds the weather-life screen's state and its data loading. loadDailyWeather and
 * loadHourlyWeather fetch forecasts from WeatherRepository on an IO thread, turn them into display
 * beans in reused lists, and post the results to the LiveData fields the UI observes. Each
 * subscription is added to one CompositeDisposable that onCleared clears. loadTopAd and
 * loadSingleAd ask AdController for an ad, render its express feed items through loadFeedAds and
 * loadFlowAdTTM, and place the rendered views into the given containers. The get*Level helpers and
 * requestCity are plain lookups that keep no state.
 */
package com.norlaro.calendar.ui.weather.vm

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norlaro.calendar.R
import com.norlaro.calendar.application.MainApplication
import com.norlaro.calendar.log.logInfo
import com.norlaro.calendar.log.logWarn
import com.norlaro.calendar.common.bean.CityIP
import com.norlaro.calendar.common.bean.CityInformation
import com.norlaro.calendar.common.bean.CuDayEarlyWarning
import com.norlaro.calendar.common.bean.CuDayProposal
import com.norlaro.calendar.common.bean.Home15dayBean
import com.norlaro.calendar.common.bean.Home24HourBean
import com.norlaro.calendar.scenic.data.WeatherRepository
import com.norlaro.calendar.libs.ad.position.AdPosition
import com.norlaro.calendar.libs.ads.`in`.Ad
import com.norlaro.calendar.libs.adcontroller.AdController
import com.norlaro.calendar.libs.adcontroller.AdListener
import com.norlaro.calendar.libs.adcontroller.AdPositions
import com.norlaro.calendar.libs.adcontroller.AdViewUtils
import com.norlaro.calendar.ui.calendar.bean.Weather15DayEvent
import com.norlaro.calendar.ui.weatherday.utils.LocalDataLoader
import com.norlaro.calendar.ui.weatherday.vm.InfoFlowAd
import com.sdk.ad.IRenderListener
import com.sdk.ad.data.AdData
import com.sdk.ad.data.TTMAdData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import kotlin.math.roundToInt

class WeatherLifeViewModel : ViewModel() {

    /**
     * Reused backing list for hourlyLiveData; each hourly load clears and refills this same
     * instance.
     */
    private val hourlyList = arrayListOf<Home24HourBean>()

    val hourlyLiveData = MutableLiveData<List<Home24HourBean>>()

    val dailyLiveData = MutableLiveData<List<Home15dayBean>>()

    val cityLiveData = MutableLiveData<CityIP>()

    val cityInfoLiveData = MutableLiveData<CityInformation>()

    /**
     * Latest warning bundle built by loadHourlyWeather, kept alongside the value posted to
     * earlyWarningLiveData.
     */
    private var earlyWarning = CuDayEarlyWarning()

    val earlyWarningLiveData = MutableLiveData<CuDayEarlyWarning>()

    /**
     * Reused backing list for dailyLiveData, the daily cache and Weather15DayEvent; every daily
     * load clears and refills this one instance.
     */
    private val dailyList = ArrayList<Home15dayBean>()

    private var proposal = CuDayProposal()

    val proposalLiveData = MutableLiveData<CuDayProposal>()

    private var adLoaded = false

    /**
     * Collects the forecast subscriptions. Ad requests are not added here, so clearing it does not
     * stop their callbacks.
     */
    private val disposables = CompositeDisposable()

    override fun onCleared() {
        // Disposing here stops pending forecast requests from posting into LiveData after the
        // ViewModel is gone.
        disposables.clear()
        super.onCleared()
    }

    /**
     * 加载信息流广告，依次填充两个容器
     */
    fun loadTopAd(
        activity: Activity,
        container1: ViewGroup,
        container2: ViewGroup,
        dotting: String
    ) {
        val adPosition: AdPosition = AdPositions.createRewardAdPosition(activity)
        AdController.instance.showAd(adPosition, object : AdListener.DefaultAdListener() {
            // Counts successful renders across all items of this one ad. The first success goes to
            // container1 and the second to container2. Later ones still increment the counter but
            // are not shown, and the order follows render completion, not list order.
            var adIndex = 0
            override fun onAdLoaded(ad: Ad?) {
                adLoaded = true
                logInfo("WeatherLifeViewModel", "onAdLoaded")
                // adLoaded is set before the null check, so it becomes true even when no ad object
                // arrives.
                if (ad == null) return
                when (ad.getStyle()) {
                    // 信息流样式
                    10 -> {
                        val mAdObj: Any = ad.mAdObj
                        // The cast throws ClassCastException if mAdObj is not an AdData. Only
                        // style 10 reaches it; other styles are ignored.
                        loadFeedAds(mAdObj as AdData) { mAdData ->
                            mAdData.disslike(activity)
                            if (adIndex == 0) {
                                mAdData.view?.apply {
                                    // The rendered view may still have a parent from an earlier
                                    // placement, and addView would reject it, so it is detached
                                    // first.
                                    AdViewUtils.removeFromParent(this)
                                    layoutParams = ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                    // Clearing first means a repeated load replaces the old ad
                                    // instead of stacking a second one.
                                    container1.removeAllViews()//避免重复添加
                                    container1.addView(this)
                                    container1.visibility = View.VISIBLE
                                }
                            }

                            if (adIndex == 1) {
                                mAdData.view?.apply {
                                    AdViewUtils.removeFromParent(this)
                                    layoutParams = ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                    container2.removeAllViews()//避免重复添加
                                    container2.addView(this)
                                    container2.visibility = View.VISIBLE
                                }
                            }
                            adIndex++
                        }
                    }
                }
            }

            override fun onAdLoadFail(adPosition: AdPosition?, errorCode: Int, msg: String?) {
                // 请求渲染广告失败
                logInfo("WeatherLifeViewModel", "onAdErrorMsg:$msg")
            }
        }, dotting)
    }

    /**
     * 加载信息流广告到单个容器
     */
    fun loadSingleAd(
        activity: Activity,
        container1: ViewGroup,
        adPosition: AdPosition,
        dotting: String
    ) {
        AdController.instance.showAd(adPosition, object : AdListener.DefaultAdListener() {
            override fun onAdLoaded(ad: Ad?) {
                adLoaded = true
                logInfo("WeatherLifeViewModel", "onAdLoaded")
                if (ad == null) return
                when (ad.getStyle()) {
                    // 信息流样式
                    10 -> {
                        val mAdObj: Any = ad.mAdObj
                        // Every successful render replaces container1's contents, so when several
                        // feed items render, the last one to finish stays visible.
                        loadFeedAds(mAdObj as AdData) { mAdData ->
                            mAdData.disslike(activity)
                            mAdData.view?.apply {
                                AdViewUtils.removeFromParent(this)
                                layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                                container1.removeAllViews()//避免重复添加
                                container1.addView(this)
                                container1.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }

            override fun onAdLoadFail(adPosition: AdPosition?, errorCode: Int, msg: String?) {
                // 请求渲染广告失败
                logInfo("WeatherLifeViewModel", "onAdErrorMsg:$msg")
            }
        }, dotting)
    }

    //信息流广告
    private fun loadFeedAds(adData: AdData, l: (InfoFlowAd) -> Unit) {
        // Only TTMAdData produces feed items. Any other AdData subtype yields no callback, and the
        // containers stay as they were.
        if (adData is TTMAdData) {
            loadFlowAdTTM(adData.getFeedlists(), l)
        }
    }

    //渲染穿山甲广告
    private fun loadFlowAdTTM(lists: List<TTMAdData.TTMFeedAdData>, renderSuccess: (InfoFlowAd) -> Unit) {
        logInfo("WeatherLifeViewModel", "showTTAdData2")
        lists.forEach {
            // Non-express items are skipped. Render failures are swallowed, so renderSuccess runs
            // once per express item that renders and never for the rest.
            if (it.isExpressAd) {
                it.render(object : IRenderListener {
                    override fun onRenderSuccess(adData: AdData, view: View?, width: Float, height: Float) {
                        renderSuccess.invoke(InfoFlowAd(adData, view, width, height))
                    }

                    override fun onRenderFail(adData: AdData, view: View?, msg: String?, code: Int) {}
                })
            }
        }
    }

    /**
     * 彩云天级预报数据
     */
    @SuppressLint("CheckResult")
    fun loadDailyWeather(lon: Double, lat: Double) {
        // Fetches the daily forecast and builds one Home15dayBean per temperature entry. It then
        // publishes the list three ways: through LiveData, through the repository cache and
        // through an app event.
        disposables.add(WeatherRepository.getCaiyun15Day(lon, lat)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                if (data != null) {
                    // The proposal is built from the whole result before the daily list is
                    // rebuilt, so it is published even if the mapping below throws.
                    proposal = CuDayProposal(data.result)
                    proposalLiveData.postValue(proposal)
                    dailyList.clear()
                    cityLiveData.postValue(data.city)
                    val temperature = data.result.temperature
                    dailyList.addAll(temperature.map {
                        val date: String = extractDate(it.date)
                        val skycon: String =
                            data.result.skycon.getOrNull(temperature.indexOf(it))?.value ?: ""
                        // roundToInt rounds half up, so 23.5 becomes "24" and 23.4 becomes "23".
                        // Avg is kept unrounded as its raw toString text.
                        val max: String = it.max.roundToInt().toString()
                        val min: String = it.min.roundToInt().toString()
                        val content: String = it.avg.toString()
                        Home15dayBean(date, skycon, max, min, content)
                    })
                    // postValue, the cache and the event all receive dailyList itself rather than
                    // a copy.
                    dailyLiveData.postValue(dailyList)
                    WeatherRepository.cache.saveDailyForecast(dailyList)
                    MainApplication.postEvent(Weather15DayEvent(dailyList))
                } else {
                    dailyLiveData.postValue(null)
                }
            }, { error ->
                logWarn("WeatherLifeViewModel", "彩云天级预报error: $error")
                error.printStackTrace()
            }))
    }


    /**
     * 彩云小时预报数据
     */
    @SuppressLint("CheckResult")
    fun loadHourlyWeather(lon: Double, lat: Double) {
        // Fetches the hourly forecast and pairs each temperature with the skycon entry at the same
        // index. It also publishes an early-warning bundle built from the first alert plus the
        // realtime and hourly blocks.
        disposables.add(WeatherRepository.getCaiyunHour(lon, lat)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                if (data != null) {
                    val hourly = data.result.hourly
                    // This takes only the first alert's content, or null when the alert list is
                    // missing or empty.
                    val alert = data.result?.alert?.content?.getOrNull(0)
                    hourlyList.clear()
                    cityLiveData.postValue(data.city)
                    // skycon is read at each temperature index. If skycon is shorter, the thrown
                    // exception is routed by RxJava's lambda subscriber to the error callback
                    // below, which posts null.
                    hourly.temperature.forEachIndexed { index, it ->
                            val item = Home24HourBean(
                                extractTime(hourly.skycon[index].datetime),
                                hourly.skycon[index].value,
                                it.value.roundToInt().toString()
                            )
                            hourlyList.add(item)
                    }

                    earlyWarning = CuDayEarlyWarning(
                        alert = alert,
                        realtime = data.result.realtime,
                        hourly = data.result.hourly
                    )
                    // The warning is posted before the hourly list, so observers of both see the
                    // warning first.
                    earlyWarningLiveData.postValue(earlyWarning)
                    hourlyLiveData.postValue(hourlyList)
                } else {
                    hourlyLiveData.postValue(null)
                }
            }, { error ->
                logWarn("axz", "24小时预报error: $error")
                // Unlike the daily load, an hourly failure clears the list for observers by
                // posting null.
                hourlyLiveData.postValue(null)
                error.printStackTrace()
            }))
    }

    //提取日期
    private fun extractDate(dateString: String): String {
        // This keeps the part before the first "T" and then its first 10 characters, so it throws
        // if that part is shorter than 10.
        val parts = dateString.split("T")
        return parts[0].substring(0, 10)
    }

    // 提取时间
    private fun extractTime(datetimeString: String): String {
        // The input must contain "T", or parts[1] throws. The time part must have at least 5
        // characters, as in "16:00:00+08:00" giving "16:00".
        val parts = datetimeString.split("T")
        val timePart = parts[1]
        return timePart.substring(0, 5) // 提取 "16:00" 部分
    }


    /**
     * Maps a CO reading to a label, a progress percent and a colour resource. For example, 7 falls
     * in 6..10 and gives "良" with 33. Negative values and values above 120 fall to "未知" with the
     * lowest progress and colour.
     */
    fun getCoLevel(co: Int): ProgressBarInfo {
        return when {
            co in 0..5 -> ProgressBarInfo(
                "优",
                18,
                R.color.aqi_color_0_6
            )
            co in 6..10 -> ProgressBarInfo(
                "良",
                33,
                R.color.aqi_color_6_11
            )
            co in 11..35 -> ProgressBarInfo(
                "轻度污染",
                50,
                R.color.aqi_color_11_36
            )
            co in 36..60 -> ProgressBarInfo(
                "中度污染",
                67,
                R.color.aqi_color_36_61
            )
            co in 61..90 -> ProgressBarInfo(
                "重度污染",
                83,
                R.color.aqi_color_61_91
            )
            co in 91..120 -> ProgressBarInfo(
                "严重污染",
                100,
                R.color.aqi_color_91_121
            )
            else -> ProgressBarInfo(
                "未知",
                18,
                R.color.aqi_color_0_6
            )
        }
    }

    /**
     * Same ladder as getCoLevel with wider bands. For example, 180 falls in 151..250 and gives
     * "轻度污染" with 50. Values outside 0..500 give "未知".
     */
    fun getPm10Level(pm10: Int): ProgressBarInfo {
        return when {
            pm10 in 0..50 -> ProgressBarInfo(
                "优",
                18,
                R.color.aqi_color_0_6
            )
            pm10 in 51..150 -> ProgressBarInfo(
                "良",
                33,
                R.color.aqi_color_6_11
            )
            pm10 in 151..250 -> ProgressBarInfo(
                "轻度污染",
                50,
                R.color.aqi_color_11_36
            )
            pm10 in 251..350 -> ProgressBarInfo(
                "中度污染",
                67,
                R.color.aqi_color_36_61
            )
            pm10 in 351..420 -> ProgressBarInfo(
                "重度污染",
                83,
                R.color.aqi_color_61_91
            )
            pm10 in 421..500 -> ProgressBarInfo(
                "严重污染",
                100,
                R.color.aqi_color_91_121
            )
            else -> ProgressBarInfo(
                "未知",
                18,
                R.color.aqi_color_0_6
            )
        }
    }

    /**
     * Unlike the other helpers, there is no "未知" case. Anything outside 0..250, negatives
     * included, gives "严重污染" with 100.
     */
    fun getPm25Level(pm25: Int): ProgressBarInfo {
        return when {
            pm25 in 0..35 -> ProgressBarInfo(
                "优",
                18,
                R.color.aqi_color_0_6
            )
            pm25 in 36..75 -> ProgressBarInfo(
                "良",
                33,
                R.color.aqi_color_6_11
            )
            pm25 in 76..115 -> ProgressBarInfo(
                "轻度污染",
                50,
                R.color.aqi_color_11_36
            )
            pm25 in 116..150 -> ProgressBarInfo(
                "中度污染",
                67,
                R.color.aqi_color_36_61
            )
            pm25 in 151..250 -> ProgressBarInfo(
                "重度污染",
                83,
                R.color.aqi_color_61_91
            )
            else -> ProgressBarInfo(
                "严重污染",
                100,
                R.color.aqi_color_91_121
            )
        }
    }

    /**
     * Only four bands are used here, with no 50 or 83 step. For example, 600 gives "中度污染" with 67,
     * and values outside 0..800 give "未知".
     */
    fun getSo2Level(so2: Int): ProgressBarInfo {
        return when {
            so2 in 0..150 -> ProgressBarInfo(
                "优",
                18,
                R.color.aqi_color_0_6
            )
            so2 in 151..500 -> ProgressBarInfo(
                "良",
                33,
                R.color.aqi_color_6_11
            )
            so2 in 501..650 -> ProgressBarInfo(
                "中度污染",
                67,
                R.color.aqi_color_36_61
            )
            so2 in 651..800 -> ProgressBarInfo(
                "严重污染",
                100,
                R.color.aqi_color_91_121
            )
            else -> ProgressBarInfo(
                "未知",
                18,
                R.color.aqi_color_0_6
            )
        }
    }

    /**
     * Serializable, so an instance can be put into an Intent or Bundle extra.
     */
    data class ProgressBarInfo(val title: String, val progress: Int, val colorResId: Int) : Serializable

    fun requestCity(location: String) {
        logInfo("axz","请求天气城市 location: $location")
        // This is an exact, case-sensitive match on cityname, and the first matching entry wins.
        // The city list is loaded on the caller's thread.
        val findCity =
            LocalDataLoader.getCities().find { item ->  item.cityname == location }
        if (findCity != null) {
            cityInfoLiveData.postValue(findCity)
        } else {
            // When no city matches, a fixed default entry is posted, so observers always receive a
            // CityInformation.
            cityInfoLiveData.postValue(CityInformation(1, "北京市", 116.407526, 39.90403))
        }
    }

}
