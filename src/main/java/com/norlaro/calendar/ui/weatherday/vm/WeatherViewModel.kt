/*
 * Keeps the weather-day screen's state in LiveData fields and fills them on background threads:
 * today's date with lunar fields, that day's events, upcoming birthdays, almanac details and
 * scope, a city picked from local data, and the daily and hourly forecasts. Forecast responses are
 * turned into display beans, and a per-kind request counter means a response is used only if no
 * later request of the same kind has started. The inner loader classes take ads from AdController,
 * render template feed ads through loadFlowAdTTM and put each rendered view into a container the
 * caller passed in. Rx work from loadToday, loadEvents and both almanac requests goes into one
 * CompositeDisposable, which onCleared clears.
 */
package com.norlaro.calendar.ui.weatherday.vm

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mimelor.calendarview.bean.Calendar
import com.mimelor.calendarview.event.bean.EventBean
import com.mimelor.calendarview.util.LunarCalendar
import com.norlaro.calendar.application.MainApplication
import com.norlaro.calendar.birthday.data.BirthdayRepository
import com.norlaro.calendar.common.bean.AlmanacDataItemBean
import com.norlaro.calendar.common.bean.AlmanacScopeBean
import com.norlaro.calendar.common.bean.CityIP
import com.norlaro.calendar.common.bean.CityInformation
import com.norlaro.calendar.common.bean.Home15dayBean
import com.norlaro.calendar.common.bean.Home24HourBean
import com.norlaro.calendar.dbase.schedule.BirthdayEntity
import com.norlaro.calendar.libs.ads.`in`.Ad
import com.norlaro.calendar.libs.ad.position.AdPosition
import com.norlaro.calendar.libs.adcontroller.AdController
import com.norlaro.calendar.libs.adcontroller.AdListener
import com.norlaro.calendar.libs.adcontroller.AdPositions
import com.norlaro.calendar.libs.adcontroller.AdViewUtils
import com.norlaro.calendar.log.logError
import com.norlaro.calendar.log.logInfo
import com.norlaro.calendar.log.logWarn
import com.norlaro.calendar.scenic.data.WeatherRepository
import com.norlaro.calendar.ui.calendar.bean.Weather15DayEvent
import com.norlaro.calendar.ui.calendar.data.ScheduleRepository
import com.norlaro.calendar.ui.weatherday.utils.LocalDataLoader
import com.sdk.ad.IRenderListener
import com.sdk.ad.data.AdData
import com.sdk.ad.data.TTMAdData
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Holds the weather screen's state: calendar, events, birthdays, almanac, city and forecasts, plus
 * loaders that put feed ads into given containers. Rx work started by loadToday, loadEvents and the
 * almanac requests is tracked in disposables, which are cleared with the model.
 */
class WeatherViewModel : ViewModel() {

    private val TAG = "WeatherViewModel"
    /**
     * Set to true by InfoFlowAdLoader and SingleFlowAdLoader when an ad arrives; FullFlowAdLoader
     * and the splash listener leave it unchanged.
     */
    private var adLoaded = false

    val calendarLiveData = MutableLiveData<Calendar?>()
    /**
     * Holds null both when loadEvents gets a null calendar and when the query fails, so observers
     * cannot tell the two cases apart.
     */
    val eventsLiveData = MutableLiveData<ArrayList<EventBean>?>()
    val birthdayLiveData = MutableLiveData<List<BirthdayEntity>>()

    /**
     * Never posted as null by requestCityWeather; a name that matches no city falls back to a
     * fixed default city.
     */
    val cityLiveData = MutableLiveData<CityInformation?>()
    val hourlyLiveData = MutableLiveData<List<Home24HourBean>?>()
    val dailyLiveData = MutableLiveData<List<Home15dayBean>?>()
    /**
     * Both forecast requests write response.city here, so whichever accepted response arrives last
     * sets the value.
     */
    val cityIpLiveData = MutableLiveData<CityIP?>()
    private val disposables = CompositeDisposable()

    /**
     * Clearing disposes the tracked subscriptions, so their callbacks stop posting to this model
     * once it is cleared.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
    val almanacScopeLiveData = MutableLiveData<AlmanacScopeBean?>()
    val almanacLiveData = MutableLiveData<AlmanacDataItemBean?>()

    /**
     * Both requestHourlyForecast and requestDailyForecast post the same list object each time and
     * clear and refill it on every accepted response. Anyone still holding an earlier value sees
     * it change.
     */
    private val hourlyList = mutableListOf<Home24HourBean>()
    private val dailyList = mutableListOf<Home15dayBean>()

    // Extract only the time part (HH:mm) from the hour format
    private fun extractTime(isoTime: String): String {
        // Takes the five characters after the first "T", so "yyyy-MM-ddT14:00+08:00" gives
        // "14:00". It throws if there is no "T" or fewer than five characters follow it.
        return isoTime.split("T")[1].substring(0, 5)
    }

    // Extract the date part (yyyy-MM-dd) from the day format
    private fun extractDate(isoDate: String): String {
        // Keeps at most the first ten characters before the first "T"; substring throws if that
        // part is shorter than ten characters.
        return isoDate.split("T")[0].substring(0, 10)
    }

    //日历组件
    @SuppressLint("CheckResult")
    fun loadToday() {
        val disposable = Observable.create(ObservableOnSubscribe<Calendar> {
            val calendar = Calendar()
            val cal = java.util.Calendar.getInstance()
            calendar.year = cal.get(java.util.Calendar.YEAR)
            // java.util.Calendar months start at 0, so January's 0 becomes 1 here. DATE is the day
            // of the month.
            calendar.month = cal.get(java.util.Calendar.MONTH) + 1
            calendar.day = cal.get(java.util.Calendar.DATE)
            // Fills the lunar fields from the year, month and day set above, so it has to run
            // after them.
            LunarCalendar.setupLunarCalendar(calendar)
            it.onNext(calendar)
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                calendarLiveData.postValue(it)
            }, Consumer {
                calendarLiveData.postValue(null)
                it.printStackTrace()
            })
        // Tracked so that onCleared disposes the work if the model goes away before it finishes.
        disposables.add(disposable)
    }

    fun requestBirthdayData() {
        // The work runs off the main thread, so the result goes out through postValue instead of
        // setting the value directly.
        GlobalScope.launch(Dispatchers.Default) {
            val list = BirthdayRepository.getUpcomingBirthdays()
            birthdayLiveData.postValue(list)
        }
    }

    @SuppressLint("CheckResult")
    fun loadEvents(calendar: Calendar?) {
        if (calendar == null) {
            // Posts null at once and never calls the repository, which clears whatever events were
            // shown before.
            return eventsLiveData.postValue(null)
        }
        val disposable = Observable.create(ObservableOnSubscribe<ArrayList<EventBean>> {
            // The calendar's toString() is used as the date key for the query, so the repository
            // depends on its exact format.
            val date = calendar.toString()
            it.onNext(ScheduleRepository.queryEvents(date))
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<ArrayList<EventBean>?> {
                logInfo(TAG, "本月事件提醒:$it")
                eventsLiveData.postValue(it)
            }, Consumer {
                eventsLiveData.postValue(null)
                it?.printStackTrace()
            })
        disposables.add(disposable)
    }

    fun requestCityWeather(location: String) {
        logInfo("axz", "请求天气城市 location: $location")
        val cities: List<CityInformation> = LocalDataLoader.getCities()
        // The name has to match exactly, and the first match wins. For example, a location that
        // has an extra suffix or a different spelling falls through to the default below.
        val city =cities.firstOrNull { it.cityname == location }
        if(city != null){
            cityLiveData.postValue(city)
        }else{
            cityLiveData.postValue(CityInformation(1, "北京市", 116.407526, 39.90403))
        }

    }

    //双信息流广告
    fun loadDualFlowAd(
        activity: Activity,
        container1: ViewGroup,
        container2: ViewGroup,
        dotting: String
    ) {
        // Two feed ads share one request here: the reward position comes from AdPositions, and
        // InfoFlowAdLoader sends the first rendered ad to container1 and the second to container2.
        val adRewardVideo = AdPositions.createRewardAdPosition(activity)
        val infoFlowLoader = InfoFlowAdLoader(activity, container1, container2)
        AdController.instance.showAd(adRewardVideo, infoFlowLoader, dotting)
    }

    //单信息流广告
    fun loadSingleFlowAd(
        activity: Activity,
        container1: ViewGroup,
        adPosition: AdPosition,
        dotting: String
    ){
        val singleAdLoader = SingleFlowAdLoader(activity, container1)
        AdController.instance.showAd(adPosition, singleAdLoader, dotting)
    }

    //开屏广告
    fun loadSplashAd(mContext: Activity,
                     mSplashContainer: ViewGroup){
        val adPosition = AdPositions.createInsertScreenAdPosition(mContext)
        // Uses a new AdController instead of the shared instance and force-loads. The loaded ad
        // shows itself straight into the splash container, and a failure is only logged.
        AdController().forceLoadAd(
            adPosition,
            object : AdListener<Ad> {
                override fun onAdLoadFail(position: AdPosition?, code: Int, message: String?) {
                    logError(TAG ,"onAdError: $message")
                }

                override fun onAdLoaded(ad: Ad?) {
                    ad?.showAd(mContext, mSplashContainer)
                }
            })
    }

    //解析 keyword：后的值，按空格拆分
    fun parseKeywordValues(input: String, keyword: String): List<String> {
        // The keyword is put into the pattern without escaping, so regex metacharacters in it take
        // effect. The separator is the full-width colon. For example, input "宜：祭祀 出行" with keyword
        // "宜" captures "祭祀", because \S+ stops at the first space, and the result is ["祭祀"]. No
        // match gives an empty list.
        val regex = Regex("$keyword：(\\S+)")
        val matchResult = regex.find(input)
        return matchResult?.groupValues?.get(1)?.split(" ") ?: emptyList()
    }

    fun loadBannerAd(activity: Activity, container: ViewGroup){
        val adPosition = AdPositions.createAdPosition525(activity)
        val adLoader = FullFlowAdLoader(activity, container)
        // FullFlowAdLoader gives the ad view MATCH_PARENT in both directions, so the ad fills the
        // container.
        AdController.instance.forceLoadAd(adPosition, adLoader)
    }

    //请求黄历详情
    @SuppressLint("CheckResult")
    fun requestAlmanac(date:String? = null){
        // A date the caller passes in is used as it is. Without one, today is formatted as
        // yyyy-MM-dd in the device's default locale.
        val requestStartTime = date ?: SimpleDateFormat(
            "yyyy-MM-dd",
            Locale.getDefault()
        ).format(Date())
        disposables.add(WeatherRepository.getAlmanacData(requestStartTime)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Only the almanac_detail part of the response is published; the rest of it is
                // dropped.
                almanacLiveData.postValue(it.almanac_detail)
            },{
                it.printStackTrace()
                almanacLiveData.postValue(null)
            }))

    }

    fun requestAlmanacScope( date:String? = null){
        val requestStartTime = date ?: SimpleDateFormat(
            "yyyy-MM-dd",
            Locale.getDefault()).format(
            Date())
        disposables.add(WeatherRepository.getAlmanacScope(requestStartTime)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Unlike requestAlmanac, the whole response is published here.
                almanacScopeLiveData.postValue(it)
            },{
                it.printStackTrace()
                almanacScopeLiveData.postValue(null)
            }))
    }

    // 后发的请求取代先发的：先发请求（如默认城市）的迟到答复不再盖住定位城市的预报
    private var dailyRequest = 0
    private var hourlyRequest = 0

    //15天预报
    @SuppressLint("CheckResult")
    fun requestDailyForecast(lat: Double, lng: Double) {
        // Each call takes a new number. For example, requestDefaultDaily takes 1, and the located
        // city's request then takes 2. If reply 1 arrives afterwards, 1 != 2, so it is dropped and
        // cannot overwrite the city forecast.
        val request = ++dailyRequest
        WeatherRepository
            .getCaiyun15Day(lat, lng)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (request != dailyRequest) return@subscribe
                // A null response clears the observers with null but leaves the cached list and
                // the posted event as they were.
                if (response != null) {
                    dailyList.clear()
                    cityIpLiveData.postValue(response.city)
                    // Sky conditions are matched to temperatures by position in the list. If the
                    // skycon list is shorter, the icon type is an empty string.
                    val list = response.result.temperature
                    val dailyItems = list.map { forecast ->
                        val date = extractDate(forecast.date)
                        val weatherDescription =
                            response.result.skycon.getOrNull(list.indexOf(forecast))?.value ?: ""

                        Home15dayBean(
                            date = date,
                            iconType = weatherDescription,
                            max = forecast.max.roundToInt().toString(),
                            min = forecast.min.roundToInt().toString(),
                            average = forecast.avg.toString()
                        )
                    }
                    dailyList.addAll(dailyItems)
                    dailyLiveData.postValue(dailyList)
                    // The same list object is posted to observers, saved in the repository cache
                    // and sent as an app-wide event, in that order.
                    val detailCache = WeatherRepository.cache
                    detailCache.saveDailyForecast(dailyList)
                    MainApplication.postEvent(Weather15DayEvent(dailyList))

                } else {
                    dailyLiveData.postValue(null)
                }
            }, { throwable ->
                logWarn(TAG, "彩云天级预报error: $throwable")
                // A failure clears the observers only if this is still the latest daily request,
                // so a late error from a superseded request leaves the newer forecast showing.
                if (request == dailyRequest) dailyLiveData.postValue(null)
                throwable.printStackTrace()
            })
    }

    // 默认城市（北京）的预报，在按所选城市请求之前先填上
    fun requestDefaultDaily() {
        // Uses the same fixed coordinates as the default city in requestCityWeather, and passes
        // them in the order this method's parameters expect.
        requestDailyForecast(116.407526, 39.90403)
    }

    fun requestDefaultHourly() {
        // Takes the next hourly request number, so any requestHourlyForecast made later supersedes
        // this one.
        requestHourlyForecast(116.407526, 39.90403)
    }

    //24小时预报
    @SuppressLint("CheckResult")
    fun requestHourlyForecast(lat: Double, lng: Double) {
        // Works the same way as dailyRequest: only a success response from the newest hourly
        // request is applied.
        val request = ++hourlyRequest
        WeatherRepository
            .getCaiyunHour(lat, lng)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (request != hourlyRequest) return@subscribe
                if (response != null) {
                    hourlyList.clear()
                    cityIpLiveData.postValue(response.city)
                    val hourlyData = response.result.hourly
                    // The loop counts temperature entries and reads skycon at the same index, so
                    // skycon must be at least as long as temperature. A value of 18.6 shows as
                    // "19".
                    for (i in 0 until hourlyData.temperature.size) {
                        val weatherType = hourlyData.skycon[i]
                        val temperature = hourlyData.temperature[i]
                        val hourItem = Home24HourBean(
                            everyHour = extractTime(weatherType.datetime),
                            iconType = weatherType.value,
                            temperature = temperature.value.roundToInt().toString()
                        )
                        hourlyList.add(hourItem)
                    }
                    hourlyLiveData.postValue(hourlyList)
                } else {
                    hourlyLiveData.postValue(null)
                }
            }, { t ->
                logWarn(TAG, "24小时预报error: $t")
                hourlyLiveData.postValue(null)
                t.printStackTrace()
            })
    }

    /**
     * 双广告位回调
     * */
    inner class InfoFlowAdLoader(
        private val activity: Activity,
        private val container1: ViewGroup,
        private val container2: ViewGroup
    ) : AdListener.DefaultAdListener() {

        /**
         * Counts the ads rendered so far: 0 goes to container1 and 1 goes to container2. Ads
         * rendered after that still raise the count but are never shown.
         */
        var adIndex = 0
        override fun onAdLoaded(ad: Ad?) {
            adLoaded = true
            logInfo(TAG, "onAdLoaded")
            handleAd(ad)
        }

        override fun onAdLoadFail(position: AdPosition?, code: Int, message: String?) {
            logInfo(TAG, "onAdErrorMsg:$message")
        }

        private fun handleAd(ad: Ad?) {
            // Only ads whose style is 10 are handled; any other ad is ignored. The cast expects
            // mAdObj to be an AdData and throws otherwise.
            if (ad != null && ad.getStyle() == 10) {
                (ad.mAdObj as AdData).let { adData ->
                    renderAdData(adData) {
                        // Called on each rendered ad before it is placed. A third or later ad gets
                        // this call too, even though it is never shown.
                        it.disslike(activity)
                        // 展示广告
                        if(adIndex == 0)
                            showAdView(container1, it.view)
                        if(adIndex == 1)
                            showAdView(container2, it.view)
                        adIndex++
                    }
                }
            }
        }

        private fun renderAdData(adData: AdData, onRenderSuccess: (InfoFlowAd) -> Unit) {
            // Only TTMAdData is handled. Any other AdData renders nothing, so the callback never
            // runs.
            if (adData is TTMAdData) {
                loadFlowAdTTM(adData.getFeedlists(), onRenderSuccess)
            }
        }

        /**
         * A null view is ignored. Detaching it from any parent first matters because Android
         * throws when a view that already has a parent is added to another one.
         */
        private fun showAdView(container: ViewGroup, adView: View?) {
            adView?.let {
                // 确保 adView 不会重复添加到其他 parent
                AdViewUtils.removeFromParent(it)
                // 设置 adView 的布局参数
                it.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // 确保 container 中没有重复添加
                container.removeAllViews()
                // 添加广告视图
                container.addView(it)
                // 设置 container 可见
                container.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 单信息流广告位回调
     * */
    inner class SingleFlowAdLoader(
        private val activity: Activity,
        private val container: ViewGroup
    ) : AdListener.DefaultAdListener() {


        override fun onAdLoaded(ad: Ad?) {
            adLoaded = true
            logInfo(TAG, "onAdLoaded")
            handleAd(ad)
        }

        override fun onAdLoadFail(position: AdPosition?, code: Int, message: String?) {
            logInfo(TAG, "onAdErrorMsg:$message")
        }

        /**
         * Every rendered ad replaces the one before in the single container, so when the feed list
         * holds several express ads, the one that renders last is what stays.
         */
        private fun handleAd(ad: Ad?) {
            if (ad != null && ad.getStyle() == 10) {
                (ad.mAdObj as AdData).let { adData ->
                    renderAdData(adData) {
                        it.disslike(activity)
                        // 展示广告
                        showAdView(container, it.view)
                    }
                }
            }
        }

        /**
         * As in InfoFlowAdLoader, only TTMAdData is rendered.
         */
        private fun renderAdData(adData: AdData, onRenderSuccess: (InfoFlowAd) -> Unit) {
            if (adData is TTMAdData) {
                loadFlowAdTTM(adData.getFeedlists(), onRenderSuccess)
            }
        }

        private fun showAdView(container: ViewGroup, adView: View?) {
            adView?.let {
                // 确保 adView 不会重复添加到其他 parent
                AdViewUtils.removeFromParent(it)
                // 设置 adView 的布局参数
                it.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // 确保 container 中没有重复添加
                container.removeAllViews()
                // 添加广告视图
                container.addView(it)
                // 设置 container 可见
                container.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 单广告位回调，广告铺满容器
     * */
    inner class FullFlowAdLoader(
        private val activity: Activity,
        private val container: ViewGroup
    ) : AdListener.DefaultAdListener() {

        /**
         * Unlike the other two loaders, this one does not set adLoaded.
         */
        override fun onAdLoaded(ad: Ad?) {
            logInfo(TAG, "onAdLoaded")
            handleAd(ad)
        }

        override fun onAdLoadFail(position: AdPosition?, code: Int, message: String?) {
            logInfo(TAG, "onAdErrorMsg:$message")
        }

        /**
         * Uses the same style-10 filter and AdData cast as the other loaders.
         */
        private fun handleAd(ad: Ad?) {
            if (ad != null && ad.getStyle() == 10) {
                (ad.mAdObj as AdData).let { adData ->
                    renderAdData(adData) {
                        it.disslike(activity)
                        // 展示广告
                        showAdView(container, it.view)
                    }
                }
            }
        }

        private fun renderAdData(adData: AdData, onRenderSuccess: (InfoFlowAd) -> Unit) {
            if (adData is TTMAdData) {
                loadFlowAdTTM(adData.getFeedlists(), onRenderSuccess)
            }
        }

        private fun showAdView(container: ViewGroup, adView: View?) {
            adView?.let {
                // 确保 adView 不会重复添加到其他 parent
                AdViewUtils.removeFromParent(it)
                // 设置 adView 的布局参数
                it.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // 确保 container 中没有重复添加
                container.removeAllViews()
                // 添加广告视图
                container.addView(it)
                // 设置 container 可见
                container.visibility = View.VISIBLE
            }
        }
    }


    // 渲染模板信息流广告，渲染成功后回调
    private fun loadFlowAdTTM(adList: MutableList<TTMAdData.TTMFeedAdData>, call: (InfoFlowAd) -> Unit) {
        logInfo(TAG, "showTTAdData2")
        // Each express ad in the list is rendered on its own, and non-express entries are skipped.
        // The callback runs once per successful render, in the order the renders finish, and so
        // may run several times or not at all.
        for (ad in adList) {
            if (ad.isExpressAd) {

                ad.render(object : IRenderListener {
                    override fun onRenderSuccess(adData: AdData, adView: View?, width: Float, height: Float) {
                        call.invoke(InfoFlowAd(adData, adView, width, height))
                    }

                    // A failed render is ignored, so that ad never reaches the callback and its
                    // container stays as it was.
                    override fun onRenderFail(adData: AdData, view: View?, message: String?, code: Int) {
                    }
                })
            }
        }
    }
}
