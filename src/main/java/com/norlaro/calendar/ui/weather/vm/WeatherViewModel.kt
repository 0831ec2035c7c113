/*
 * Loads the data behind the weather page and publishes each result to its own LiveData: today's
 * date with lunar fields, one day's schedule events, the nearest birthdays, city, 24-hour and
 * 15-day weather, and almanac detail and scope. Each Rx request runs on the io scheduler, returns
 * to the main thread, and posts null to its LiveData on error. All Rx subscriptions go into one
 * CompositeDisposable that onCleared clears. Feed ads go through AdLoader, which renders express
 * TTM feed ads and fills the two given containers in the order renders succeed. A splash ad is
 * shown straight into its container once it loads.
 */
package com.norlaro.calendar.ui.weather.vm

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mimelor.calendarview.event.bean.EventBean
import com.mimelor.calendarview.util.LunarCalendar
import com.norlaro.calendar.application.MainApplication
import com.norlaro.calendar.base.log.AppLog
import com.norlaro.calendar.module.ad.AdRequestListener
import com.norlaro.calendar.module.ad.AdRequestFactory
import com.norlaro.calendar.module.ad.AdRequester
import com.norlaro.calendar.module.ad.AdViewUtils
import com.norlaro.calendar.module.ad.bean.AdErrorInfo
import com.norlaro.calendar.common.bean.AlmanacDataBean
import com.norlaro.calendar.common.bean.AlmanacDataItemBean
import com.norlaro.calendar.common.bean.AlmanacScopeBean
import com.norlaro.calendar.data.birthday.source.BirthdayDataSource
import com.norlaro.calendar.data.weather.repository.WeatherRepository
import com.norlaro.calendar.dbase.entity.BirthdayEntity
import com.norlaro.calendar.libs.ads.`in`.Ad
import com.norlaro.calendar.ui.calendar.bean.Weather15DayEvent
import com.norlaro.calendar.ui.calendar.data.ScheduleRepository
import com.norlaro.calendar.ui.weather.bean.Weather15DayBean
import com.norlaro.calendar.ui.weather.bean.Weather24Hour
import com.norlaro.calendar.ui.weather.bean.WeatherCityBean
import com.sdk.ad.IRenderListener
import com.sdk.ad.data.AdData
import com.sdk.ad.data.TTMAdData
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WeatherViewModel : ViewModel() {

    /**
     * Log tag for every AppLog call in this class.
     */
    private val tag = "WeatherViewModel"

    /**
     * 天气页今天的日历
     */
    val todayCalendar: MutableLiveData<com.mimelor.calendarview.bean.Calendar> = MutableLiveData()

    /**
     * 天气信息日历日期获取的生日事件与已设置事件
     */
    val scheduleBirthdayBeanMLs: MutableLiveData<ArrayList<EventBean>> = MutableLiveData()

    /**
     * 距离生日最近的联系人
     */
    val eventList = MutableLiveData<List<BirthdayEntity>>()

    /**
     * 城市信息
     */
    val cityWeather = MutableLiveData<WeatherCityBean>()

    /**
     * 24小时
     */
    val weather24Hour = MutableLiveData<Weather24Hour>()
    /**
     * Latest 15-day forecast, or null after a failed request. A success is also saved locally and
     * broadcast as an event.
     */
    val weather15Day = MutableLiveData<Weather15DayBean>()

    /**
     * Holds every Rx subscription started here so that onCleared can drop them together.
     */
    private val disposables = CompositeDisposable()

    override fun onCleared() {
        // Disposing pending requests stops their callbacks from posting to LiveData after the
        // ViewModel is gone.
        disposables.clear()
        super.onCleared()
    }


    /**
     * 加载日历数据
     */
    @SuppressLint("CheckResult")
    fun loadTodayCalendar() {
        // The body runs on the io thread. It emits one calendar and never completes, so the
        // subscription lasts until the disposables are cleared.
        val subscribe = Observable.create<com.mimelor.calendarview.bean.Calendar> {
            createTodayCalendar(it)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { calendar ->
                            postTodayCalendar(calendar)
                        },
                        { throwable ->
                            postTodayCalendarError(throwable)
                        }
                )
        disposables.add(subscribe)
    }


    /**
     * 创建日历
     */
    private fun createTodayCalendar(emitter: ObservableEmitter<com.mimelor.calendarview.bean.Calendar>) {
        val calendar = com.mimelor.calendarview.bean.Calendar()
        val nowCalendar = Calendar.getInstance()
        calendar.year = nowCalendar[Calendar.YEAR]
        // java.util.Calendar months are zero-based, so the third month reads as 2 and is stored as
        // 3.
        calendar.month = nowCalendar[Calendar.MONTH] + 1
        calendar.day = nowCalendar[Calendar.DAY_OF_MONTH]
        // Derives the lunar fields from the year, month and day set above, so those must be set
        // first.
        LunarCalendar.setupLunarCalendar(calendar)
        // An exception thrown above inside create reaches the error callback, which posts null.
        emitter.onNext(calendar)
    }

    /**
     * 创建日历后操作
     */
    private fun postTodayCalendar(calendar: com.mimelor.calendarview.bean.Calendar?) {
        // postValue hands the value to the main loop. If several posts happen before it runs,
        // observers see only the last one.
        todayCalendar.postValue(calendar)
    }

    /**
     * 创建日历失败后操作
     */
    private fun postTodayCalendarError(throwable: Throwable) {
        // Null tells observers that building today's calendar failed.
        todayCalendar.postValue(null)
        throwable.printStackTrace()
    }


    /**
     * 查询距离最近的生日事件
     */
    fun requestDistanceBirthday() {
        // A GlobalScope coroutine is not tied to this ViewModel, so onCleared does not cancel it.
        // The query runs on a Default dispatcher thread.
        GlobalScope.launch(Dispatchers.Default) {
            eventList.postValue(BirthdayDataSource.queryNearestBirthdays())
        }
    }

    /**
     * 加载日历日期的事件
     */
    @SuppressLint("CheckResult")
    fun loadScheduleEvents(calendar: com.mimelor.calendarview.bean.Calendar?) {
        // With no calendar, observers get null straight away and no query runs.
        if (calendar == null) {
            postScheduleEvents(null)
            return
        }

        val subscribe = Observable.create<ArrayList<EventBean>> {
            queryScheduleEvents(calendar, it)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { events ->
                            postScheduleEvents(events)
                        },
                        { throwable ->
                            postScheduleEventsError(throwable)
                        }
                )
        disposables.add(subscribe)

    }

    /**
     * 查询某日日程与生日列表
     */
    private fun queryScheduleEvents(calendar: com.mimelor.calendarview.bean.Calendar, emitter: ObservableEmitter<ArrayList<EventBean>>) {
        // The calendar's toString is the lookup key, so the repository depends on that string's
        // format.
        val tempEvents = ScheduleRepository.queryEvents(calendar.toString())
        AppLog.d(tag, " calendar.toString() : ${calendar.toString()} tempEventBeans : $tempEvents  scheduleBirthdayBean }")
        emitter.onNext(tempEvents)
    }

    /**
     * 查询出结果后回调
     */
    private fun postScheduleEvents(events: ArrayList<EventBean>?) {
        // Can be null, either from the null-calendar path or from a failed query.
        scheduleBirthdayBeanMLs.postValue(events)
    }

    /**
     * 查询结果失败回调
     */
    private fun postScheduleEventsError(throwable: Throwable?) {
        scheduleBirthdayBeanMLs.postValue(null)
        throwable?.printStackTrace()
    }


    /**
     * 请求15天天气
     */
    fun requestWeather15Day(location: String) {
        // The repository call only builds the request. Nothing runs until the subscribe below.
        val single = WeatherRepository.getWeather15Day(location)

        val subscribe = single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { weather15Day ->
                            postWeather15Day(weather15Day)
                        },
                        { throwable ->
                            postWeather15DayError(throwable)
                        }
                )
        disposables.add(subscribe)
    }

    /**
     * 查询出结果后回调进行存库
     */
    private fun postWeather15Day(weather15DayBean: Weather15DayBean) {
        AppLog.d(tag, " requestWeather24Day : $weather15DayBean")
        // The order is: publish to observers, save locally, then broadcast. Because of observeOn,
        // the save runs on the main thread.
        weather15Day.postValue(weather15DayBean)
        WeatherRepository.localDataSource().saveWeather15Day(weather15DayBean)
        // Broadcasts through MainApplication so that screens without this ViewModel also receive
        // the forecast.
        MainApplication.postEvent(Weather15DayEvent(weather15DayBean))
    }

    /**
     * 15天天气失败后回调
     */
    private fun postWeather15DayError(throwable: Throwable) {
        AppLog.d(tag, " requestWeather24Day : null")
        // On failure only the LiveData changes. The local copy is not overwritten and no event is
        // sent.
        weather15Day.postValue(null)
        throwable.printStackTrace()
    }


    /**
     * 请求24小时天气
     */
    fun requestWeather24Hour(location: String) {
        AppLog.d(tag, " requestWeather24Hour ")

        val subscribe = WeatherRepository.getWeather24Hour(location)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { weather24Hour ->
                            postWeather24Hour(weather24Hour)
                        },
                        { throwable ->
                            postWeather24HourError(throwable)
                        }
                )
        disposables.add(subscribe)
    }

    /**
     * 24小时天气信息
     */
    private fun postWeather24Hour(it: Weather24Hour) {
        AppLog.d(tag, " requestWeather24Hour : $it")
        // Unlike the 15-day result, this is only published, not saved or broadcast.
        weather24Hour.postValue(it)
    }

    /**
     * 24小时天气失败
     */
    private fun postWeather24HourError(throwable: Throwable) {
        AppLog.d(tag, " requestWeather24Hour : null")
        weather24Hour.postValue(null)
        throwable.printStackTrace()
    }


    /**
     * 请求城市
     */
    fun requestWeatherCity(location: String) {
        AppLog.d(tag, " location : $location")

        val subscribe = WeatherRepository.getWeatherCity(location)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { weatherCityBean ->
                            postWeatherCity(weatherCityBean)
                        },
                        { throwable ->
                            postWeatherCityError(throwable)
                        }
                )
        disposables.add(subscribe)
    }


    /**
     * 提交天气城市信息
     */
    private fun postWeatherCity(it: WeatherCityBean?) {
        AppLog.d(tag, " requestWeatherCity : $it")
        // The value may be null, and observers receive it as-is.
        cityWeather.postValue(it)
    }

    /**
     * 提交天气城市信息
     */
    private fun postWeatherCityError(throwable: Throwable) {
        AppLog.d(tag, " requestWeatherCity : null")
        cityWeather.postValue(null)
        throwable.printStackTrace()
    }

    /**
     * Renders each express ad in the list and passes every successful render to renderSuccess as
     * an InfoFlowAd. The callback can fire several times per list, in the order renders finish.
     */
    private fun loadFlowAdTTM(data: List<TTMAdData.TTMFeedAdData>, renderSuccess: (InfoFlowAd) -> Unit) {
        AppLog.d(tag, "showTTAdData2")
        for (ttMNativeAd in data!!) {
            // Non-express ads are skipped and never rendered.
            if (!ttMNativeAd.isExpressAd)
                continue
            ttMNativeAd.render(object : IRenderListener {
                override fun onRenderSuccess(adData: AdData, view: View?, width: Float, heigth: Float) {
                    // Keeps the SDK-reported width and height alongside the view.
                    val flowAd = InfoFlowAd(adData, view, width, heigth)
                    renderSuccess(flowAd)
                }

                // A failed render produces no callback, so its container keeps whatever it held.
                override fun onRenderFail(adData: AdData, msg: View?, errorMsg: String?, errorCode: Int) {}
            })
        }
    }

    /**
     * Set to true by AdLoader.onAdLoaded.
     */
    private var adLoaded = false
    /**
     * Each call creates a new AdLoader, so that call's container counter starts at 0. The shared
     * AdRequester instance performs the load.
     */
    fun loadFlowAd(activity: Activity, container1: ViewGroup, container2: ViewGroup) {
        val request = AdRequestFactory.createFlowAdRequest(activity)
        val loader = AdLoader(activity, container1, container2)
        AdRequester.instance().loadAd(request, loader)
    }

    /**
     * Uses a fresh AdRequester rather than the shared instance. A null ad leaves the container
     * untouched.
     */
    fun showSplashAd(mContext: Activity, mSplashContainer: ViewGroup) {
        AdRequester().loadAd(AdRequestFactory.createSplashAdRequest(mContext), object : AdRequestListener<Ad> {
            override fun onAdLoaded(ad: Ad?) {
                ad?.showAd(mContext, mSplashContainer)
            }

            override fun onAdError(c: AdErrorInfo?, i: Int, s: String?) {
                val message = "onAdError: $s"
            }
        })
    }

    /**
     * An inner class, so it can call loadFlowAdTTM and set adLoaded on the enclosing ViewModel.
     */
    inner class AdLoader(private val activity: Activity,
                         private val container1: ViewGroup,
                         private val container2: ViewGroup) : AdRequestListener.AdRequestAdapter() {

        /**
         * Counts rendered ads: index 0 goes to container1, index 1 to container2, and later ones
         * are not shown.
         */
        private var adIndex = 0
        private fun handleAd(ad: Ad?) {
            if (ad != null) {
                // Only ads whose style equals 10 are handled. For those, mAdObj must be an AdData
                // or the cast throws.
                if (ad.style == 10) {
                    handleTtmAd(ad.mAdObj as AdData) {
                        // The dislike is bound before the view is shown, so disliking a shown ad
                        // empties its container.
                        it.bindDislike(activity)
                        //创建响应的视图
                        if (adIndex == 0) {
                            showAdView(container1, it.view)
                        }
                        if (adIndex == 1) {
                            showAdView(container2, it.view)
                        }
                        // Increments after every render, whether or not it was shown. With three
                        // renders the indexes are 0, 1 and 2, and the third view is bound but
                        // never added.
                        adIndex++
                    }
                }
            }
        }

        /**
         * 渲染Ttm模板广告
         */
        private fun handleTtmAd(data: AdData, result: (InfoFlowAd) -> Unit) {
            // Only TTMAdData exposes feedlists; any other AdData is dropped here.
            if (data is TTMAdData) {
                loadFlowAdTTM(data.feedlists, result)
            }
        }

        /**
         * Load errors leave both containers unchanged.
         */
        override fun onAdError(c: AdErrorInfo?, i: Int, s: String?) {
            val message = "onAdErrorMsg:$s"
        }

        override fun onAdLoaded(ad: Ad?) {
            // Runs before handleAd, so the flag is set even when the ad is null or filtered out.
            adLoaded = true
            AppLog.d(tag, "onAdLoaded")
            handleAd(ad)
        }


        /**
         * 展示广告view
         */
        private fun showAdView(group: ViewGroup, adView: View?) {
            if (adView != null) {
                // Detaches the view from any earlier parent first, because addView throws if the
                // view already has a parent.
                AdViewUtils.removeFromParent(adView)
                // Sets the ad to fill the container's width, with its height wrapping to the
                // content.
                adView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                // Clears the container so that only this ad is shown in it.
                group.removeAllViews()
                group.addView(adView)
                // Makes the container visible in case it started hidden.
                group.visibility = View.VISIBLE
            }
        }
    }

    val almanacScope = MutableLiveData<AlmanacScopeBean>()

    @SuppressLint("CheckResult")
    fun getAlmanacDetail() {
        // Four-digit year with a zero-padded month and day, joined by hyphens.
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        // Uses the device's default time zone to decide which day is today.
        val now = LocalDate.now()
        val formattedDate = formatter.format(now)
        val message = "格式化日期:$formattedDate"
        // The almanac is requested for today's date string.
        val subscribe = WeatherRepository.getAlmanacDetail(formattedDate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { bean ->
                            postAlmanacDetail(bean)
                        },
                        { throwable ->
                            postAlmanacDetailError(throwable)
                        }
                )
        disposables.add(subscribe)
    }

    val almanacDetail = MutableLiveData<AlmanacDataItemBean>()

    private fun postAlmanacDetail(it: AlmanacDataBean) {
        // Only the almanac_detail part of the response is published; the rest is dropped.
        almanacDetail.postValue(it.almanac_detail)
    }

    private fun postAlmanacDetailError(it: Throwable) {
        it.printStackTrace()
        // Null tells observers that the detail request failed.
        almanacDetail.postValue(null)
    }

    @SuppressLint("CheckResult")
    fun requestAlmanacScope() {
        val subscribe = WeatherRepository.getAlmanacScope()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { bean ->
                            postAlmanacScope(bean)
                        },
                        { throwable ->
                            postAlmanacScopeError(throwable)
                        }
                )
        disposables.add(subscribe)
    }

    private fun postAlmanacScope(it: AlmanacScopeBean) {
        // The whole scope bean is published, unlike the detail request, which keeps only one
        // field.
        almanacScope.postValue(it)
    }

    private fun postAlmanacScopeError(it: Throwable) {
        it.printStackTrace()
        // Null tells observers that the scope request failed.
        almanacScope.postValue(null)
    }

}
