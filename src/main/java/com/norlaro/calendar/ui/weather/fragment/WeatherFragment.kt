/*
 * Shows a daily overview screen: the current city's weather with an hourly strip, the day's
 * schedule with festivals, birthdays, and almanac details, plus ad containers. initData builds the
 * hourly list, starts the ads, registers every LiveData observer in initViewModule, then runs the
 * location permission check, which ends in refreshWeather. Weather data flows in a chain:
 * requestCityWeather feeds cityLiveData, whose observer asks for the hourly and daily forecasts
 * using that city's coordinates. locationStr is shared by these steps, and a comma in it marks
 * coordinates rather than a city name. EventBus events, registered in initView and unregistered in
 * onDestroy, re-run the permission check, switch the city, or reload birthdays and schedule.
 */
package com.norlaro.calendar.ui.weather.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Rect
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.mimelor.calendarview.bean.Calendar
import com.mimelor.calendarview.event.bean.EventBean
import com.mimelor.calendarview.util.CalendarUtil
import com.norlaro.calendar.R
import com.norlaro.calendar.application.MainApplication
import com.norlaro.calendar.base.fragment.BaseFragment
import com.norlaro.calendar.libs.BuyTrackProxy as AdUtil
import com.norlaro.calendar.common.util.CityNameValidator
import com.norlaro.calendar.common.util.SharedPrefsUtils as PreferenceUtil
import com.norlaro.calendar.log.AppLog
import com.norlaro.calendar.birthday.data.BirthdayRepository as BirthdayDataSource
import com.norlaro.calendar.birthday.event.FriendBirthdayRefreshEvent
import com.norlaro.calendar.birthday.event.StarsBirthdayRefreshEvent
import com.norlaro.calendar.contacts.data.ContactsEmptyBean as RefreshDataEvent
import com.norlaro.calendar.events.PlaceholderBeanB as GotoLocationEvent
import com.norlaro.calendar.events.PlaceholderBeanA as SplashEvent
import com.norlaro.calendar.event.permission.location.LocationPermissionCheckEvent
import com.norlaro.calendar.events2.SetLocationEvent as CityChangedEvent
import com.norlaro.calendar.libs.EventTracker as Analytics
import com.norlaro.calendar.ui.birthday.adapter.BirthdayRemainAdapter
import com.norlaro.calendar.ui.birthday.dialog.AddStarsBirthDialog
import com.norlaro.calendar.ui.calendar.adapter.ScheduleBirthdayAdapter
import com.norlaro.calendar.ui.calendar.bean.ScheduleEvent
import com.norlaro.calendar.ui.weather.activity.LocationActivity
import com.norlaro.calendar.ui.weatherday.adapter.HoursWeatherAdapter
import com.norlaro.calendar.ui.weather.utils.WeatherUtil
import com.norlaro.calendar.ui.weatherday.vm.WeatherViewModel
import com.permissionx.guolindev.PermissionX
import kotlinx.android.synthetic.main.fragment_weather.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.concurrent.TimeUnit

/**
 * 天气
 *
 */
class WeatherFragment : BaseFragment() {

    /**
     * Created in initData before initViewModule registers the hourly observer, which dereferences
     * it with !!, so it is set by the time hourly data can arrive.
     */
    private var hoursAdapter: HoursWeatherAdapter? = null

    /**
     * Last date delivered by calendarLiveData. It is null until the first delivery, and loadEvents
     * and the festival lookup receive it as it stands.
     */
    private var curCalendar: Calendar? = null

    /**
     * Built lazily on the first events delivery, so the layout manager and adapter are attached
     * once and later deliveries only push data.
     */
    private var scheduleBirthdayAdapter: ScheduleBirthdayAdapter? = null

    /**
     * Built lazily on the first birthday delivery, like scheduleBirthdayAdapter.
     */
    private var birthdayRemainAdapter: BirthdayRemainAdapter? = null

    /**
     * Taken from WeatherUtil.getAddressCity() when the fragment is constructed and replaced by
     * refreshWeather and changeLocation. If it contains a comma, it is treated as coordinates and
     * the label comes from the city lookup; otherwise the string itself is the label. Its readers
     * use !!, so it must be non-null by then.
     */
    private var locationStr: String? = WeatherUtil.getAddressCity()

    /**
     * Scoped to this fragment, so each fragment instance has its own WeatherViewModel.
     */
    private val viewModel: WeatherViewModel by viewModels()

    /**
     * Recomputed from curCalendar on every events delivery and appended to that delivery's list.
     */
    private var festivalBeans: List<EventBean> = ArrayList()

    init {
        AddStarsBirthDialog.newInstance("2")
    }

    override fun getLayoutId(): Int = R.layout.fragment_weather

    override fun initData() {
        hoursAdapter = HoursWeatherAdapter()
        var itemDecoration = 0
        rv_hours!!.adapter = hoursAdapter
        // dp_10 is converted to pixels and truncated to an Int. The decoration closure reads this
        // var each time items are laid out.
        itemDecoration = resources.getDimension(R.dimen.dp_10).toInt()
        // Every item except the last gets a right gap. With 5 hours, positions 0 to 3 get right =
        // dp_10 and position 4 keeps a zero offset. If the adapter is null, every item gets the
        // gap.
        rv_hours!!.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                itemPosition: Int,
                parent: RecyclerView
            ) {
                // Reads the field at layout time, so the current adapter's item count decides
                // which item is last.
                val adapter = hoursAdapter
                // 除最后一个Item外，右侧留出间距
                if (adapter == null || itemPosition != adapter.itemCount - 1) {
                    outRect.left = 0
                    outRect.right = itemDecoration
                }
            }
        })

        //信息流广告
        viewModel.loadDualFlowAd(
            requireActivity(),
            adContainer1,
            adContainer2,
            "_today"
        )

        // A second pair of containers is filled with the same "_today" suffix as the first pair.
        viewModel.loadDualFlowAd(
            requireActivity(),
            adContainer3,
            adContainer4,
            "_today"
        )
        // Observers are registered before requestLocationPermission, so they are in place when the
        // first weather request is made.
        showAd()
        initViewModule()
        requestLocationPermission()
    }

    override fun initEvent() {
        // 跳转到定位页面
        ll_location.setOnClickListener {
            // Opens LocationActivity with a plain intent, while gotoLocation uses
            // LocationActivity.start.
            startActivity(Intent(activity, LocationActivity::class.java))
        }
    }

    override fun initView() {
        // EventBus rejects registering the same subscriber twice. The guard covers initView
        // running again on a recreated view while the registration from before is still in force
        // until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        week_vp.setUp(calendarView_home.mDelegate, false)
    }

    //显示开屏广告
    private fun showAd() {
        // The splash ad is loaded into adScreen only when AdUtil.isAdEnabled() is true.
        if (AdUtil.isAdEnabled()) {
            viewModel.loadSplashAd(
                requireActivity(),
                adScreen
            )
        }
    }

    /**
     *  检查定位权限
     */
    private fun requestLocationPermission() {
        val locationPermissionGranted = PermissionX.isGranted(
            MainApplication.getAppContext(),
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        val locationPermissionGrantedCoarse: Boolean = PermissionX.isGranted(
            MainApplication.getAppContext(),
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        // Both permissions are required. For example, if only coarse is granted, control takes the
        // else branch.
        if (locationPermissionGranted && locationPermissionGrantedCoarse) {
            // 已有权限,直接刷新天气
            refreshWeather()
            return
        } else {
            // Within two days of the first alert time, weather is refreshed without asking. After
            // that, the system request is made. Every path ends in refreshWeather, so weather is
            // requested from the saved city whether or not permission is granted.
            if (shouldShowPermissionAlert()) {
                refreshWeather()
            } else {
                val builder = PermissionX.init(requireActivity())
                    .permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                builder.onExplainRequestReason { _, _ -> }
                // allGranted is true only when both the fine and coarse permissions are granted.
                builder.request { allGranted, _, _ ->
                    if (allGranted) {
                        refreshWeather() // 用户同意，刷新天气
                    } else {
                        showToast(R.string.denied_permission) // 显示Toast并刷新天气
                        refreshWeather()
                    }
                }
            }
            return
        }
    }

    /**
     *  刷新天气
     */
    private fun refreshWeather() {
        // If the saved city fails CityNameValidator, nothing is requested and the label is left
        // unchanged.
        if (CityNameValidator.isValid(WeatherUtil.getAddressCity())) {
            locationStr = WeatherUtil.getAddressCity()
            // A comma marks coordinates, so the label is left for the cityLiveData observer to
            // fill from the looked-up city name.
            if(!locationStr!!.contains(",")){
                tv_city_name?.text = locationStr
            }
            AppLog.d("WeatherFragment","refreshWeather mLocationStr : $locationStr")

            viewModel.requestCityWeather(locationStr!!)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initViewModule() {
        // If loadEvents throws, the exception is printed and the two detail texts below are still
        // set. With a null calendar, each part renders as "null". For example, month 3 and day 14
        // give "3" + month + "14" + day.
        viewModel.calendarLiveData.observe(this) {
            try {
                curCalendar = it
                tvGregorianDate.text =
                    ((it?.month).toString() + resources.getString(R.string.month) +
                            (it?.day).toString() + resources.getString(R.string.day))
                //获取日程事件
                viewModel.loadEvents(curCalendar)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            tvGregorianDetailDate.text =
                ((it?.year).toString() + resources.getString(R.string.year) +
                        (it?.month).toString() + resources.getString(R.string.month) +
                        (it?.day).toString() + resources.getString(R.string.day))
            // Same text as the detail date, followed by "-" and the R.string.week text.
            tvGregorianDetailDateWeek.text =
                ((it?.year).toString() + resources.getString(R.string.year) +
                        (it?.month).toString() + resources.getString(R.string.month) +
                        (it?.day).toString() + resources.getString(R.string.day)
                        + "-" + resources.getString(R.string.week))
        }

        // The delivered list is modified in place with the festivals, and the adapter receives
        // that combined list. For example, 0 events and 2 festivals give 2 rows with tv_empty
        // invisible. tv_empty is visible only when both are empty. A null delivery throws at it!!.
        viewModel.eventsLiveData.observe(this) {
            if (it!!.size > 0) {
                tv_empty.visibility = View.INVISIBLE
            }

            // Uses the last calendar from calendarLiveData, the same one passed to loadEvents.
            festivalBeans = CalendarUtil.getFestivalBean(curCalendar)

            if (festivalBeans.isNotEmpty()) {
                it.addAll(festivalBeans)
            }

            if (it.isNotEmpty()) {
                if (it.size > 0) {
                    tv_empty.visibility = View.INVISIBLE
                } else {
                    tv_empty.visibility = View.VISIBLE
                }
            } else {
                tv_empty.visibility = View.VISIBLE
            }

            if(scheduleBirthdayAdapter == null){
                scheduleBirthdayAdapter = ScheduleBirthdayAdapter()
                rv_schedule.layoutManager =
                    WeatherUtil.getNoScrollLayoutManager(requireActivity())
                rv_schedule.adapter = scheduleBirthdayAdapter
            }

            scheduleBirthdayAdapter?.notifyDataChange(it)
        }

        // Called only after the calendar and events observers are registered.
        viewModel.loadToday()

        // If the view model's list is empty, it falls back to the enabled local birthdays. The
        // hint is shown only when both are empty, and the adapter receives whichever list was
        // chosen.
        viewModel.birthdayLiveData.observe(this) {

            var friendBirthdays = it
            if (friendBirthdays.isNotEmpty()) {
                tvRecentBirthday.visibility = View.GONE
            } else {
                val localBirthdays = BirthdayDataSource.getEnabledBirthdays()
                if (localBirthdays.isNotEmpty()) {
                    tvRecentBirthday.visibility = View.GONE
                    friendBirthdays = localBirthdays
                } else {
                    tvRecentBirthday.visibility = View.VISIBLE
                }
            }

            if (birthdayRemainAdapter == null) {
                birthdayRemainAdapter = BirthdayRemainAdapter()
                rvBirthdays.layoutManager =
                    WeatherUtil.getNoScrollLayoutManager(requireActivity())
                rvBirthdays.adapter = birthdayRemainAdapter
            }

            birthdayRemainAdapter?.setBirthdays(friendBirthdays)
        }
        // The three birthday refresh events below issue this same request.
        viewModel.requestBirthdayData()

        // A null city repeats requestCityWeather with the current locationStr. A non-null city
        // sets the label only for coordinate locations.
        viewModel.cityLiveData.observe(this) { city ->
            city?.let {
                // 定位为经纬度时才显示城市的信息
                if(locationStr!!.contains(",")){
                    tv_city_name?.text = it.cityname
                }

                // The 24-hour and 15-day requests both use the coordinates of the found city.
                viewModel.requestHourlyForecast(it.longitude, it.latitude)
                viewModel.requestDailyForecast(it.longitude, it.latitude)
            } ?: viewModel.requestCityWeather(locationStr!!)
        }

        // The current hour comes from the device clock. An everyHour value whose part before ":"
        // is not numeric makes toInt throw. For example, at 14:xx with entries "12:00", "13:00",
        // "14:00", position 2 is scrolled to. At hour 23, the entries accepted are 23 or 24.
        viewModel.hourlyLiveData.observe(this) {
            val curHour = java.util.Calendar.getInstance()
            val hour = curHour.get(java.util.Calendar.HOUR_OF_DAY)
            it?.let {
                var position = 0
                for (item in it) {
                    // The hour is the part before ":" in everyHour, e.g. "14:00" gives 14. The first entry whose hour equals the current hour or the one
                    // after sets the list and is scrolled to. The adapter receives the hours only
                    // when such an entry exists.
                    val time = item.everyHour.split(Regex(":")).toTypedArray()
                    val hourDay = time[0].toInt()
                    if (hourDay >= hour && hourDay <= hour + 1) {
                        AppLog.d("WeatherFragment", "weather24HourMLD  weatherHour : $hourDay hour : $hour position : $position")
                        hoursAdapter!!.setHourlyData(it)
                        rv_hours.scrollToPosition(position)
                        break
                    }
                    position++
                }
            }
        }

        viewModel.dailyLiveData.observe(this) {
        }

        //黄历
        val calendar = java.util.Calendar.getInstance()
        val year = calendar.get(java.util.Calendar.YEAR)
        val month = calendar.get(java.util.Calendar.MONTH)
        val date = calendar.get(java.util.Calendar.DATE)

        //黄历范围
        viewModel.requestAlmanacScope()

        //请求每日详情
        viewModel.requestAlmanac()

        // The scope and detail requests above are made before these observers are attached.
        // LiveData hands its latest value to an observer once it is active, so an earlier result
        // is still shown.
        viewModel.almanacScopeLiveData.observe(this) { almanacScopeBean ->
            if(almanacScopeBean != null && almanacScopeBean.almanacSimplifys.isNotEmpty()){
                // Only the first simplified entry is shown. An empty list shows nothing.
                val bean = almanacScopeBean.almanacSimplifys[0]
                tvLunarDate.text = bean.lunarCalendar
                // Joins the lunar_day text with the bean's dayOfWeek.
                tvLunar.text = getString(R.string.lunar_day) + bean.dayOfWeek
                AppLog.info("WeatherFragment", "黄历范围: $bean")
            }
        }


        // Each almanac field is copied straight to its view. whb_god is then searched three times,
        // once with each localized label.
        viewModel.almanacLiveData.observe(this) { almanacDataBean ->
            if(almanacDataBean != null){
                //年第几周
                tvWeek.text =  getString(R.string.text_week) + almanacDataBean.week_of_year + getString(R.string.text_week1)

                //生肖
                tvChineseZodiac.text = almanacDataBean.zodiac

                //星座
                tvConstellation.text = almanacDataBean.constellation

                tvSuit.text = almanacDataBean.dos

                tvUnSuit.text = almanacDataBean.donts

                //五行
                tvFiveElements.text = almanacDataBean.five_elements
                tvDuty.text = almanacDataBean.duty_god
                tvInfluence.text = almanacDataBean.provoke_influence
                tvZodiacDetail.text = almanacDataBean.te_constellation

                //胎神
                tvFetalSpirit.text = almanacDataBean.fetus_god

                //吉神宜趋
                tvLucky.text = almanacDataBean.auspicious_god_dos

                //忌
                tvAvoid.text = almanacDataBean.peng_god_donts

                //十二神
                tvTwelveGod.text = almanacDataBean.twelve_god

                //凶神
                tvInauspicious.text = almanacDataBean.evil_god_donts

                // 喜神、财神、福神方位数据
                val data = almanacDataBean.whb_god

                // 提取财神方位
                val fortuneGod = parseAlmanacField(data, getString(R.string.almanac_text_mammon))

                // 提取福神方位
                val blessingSpirit = parseAlmanacField(data, getString(R.string.almanac_text_bil_liken))

                // 提取喜神方位
                val happySpirit = parseAlmanacField(data, getString(R.string.almanac_text_happy))

                // Each list is joined with newlines. A label with no match yields an empty list,
                // so its view is cleared.
                tv_fortune_god.text = fortuneGod.joinToString("\n")
                tv_blessing_spirit.text = blessingSpirit.joinToString("\n")
                tv_happy_spirit.text = happySpirit.joinToString("\n")
            }
        }
    }

    /**
     * 提取喜神、财神、福神方位的通用方法
     * @param almanacData 方位字段的字符串
     * @param tChar 要提取的字段名
     * @return 冒号后的内容按空格拆分的列表
     */
    private fun parseAlmanacField(almanacData: String,tChar: String): List<String> {
        // 正则表达式：匹配"字段名："后的非空白内容
        val pattern = Regex("$tChar：(\\S+)")
        // tChar is placed into the pattern as given, before a full-width colon. find returns only
        // the first occurrence.
        val matchResult = pattern.find(almanacData)

        // \S+ stops at the first whitespace. For example, data "A：x B：y" with label "B" gives
        // ["y"].
        return matchResult?.let { result ->
            result.groupValues[1].split(" ")
        } ?: emptyList() // 如果没匹配到，返回空列表
    }

    /**
     * Logs the call and returns false for every key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        AppLog.d("WeatherFragment"," onKeyDown ")
        return false
    }

    /**
     * 观察者模式
     * 观察检查定位权限情况
     */
    @Subscribe
    fun onCheckLocationPermission(checkLocationPermissionEvent: LocationPermissionCheckEvent) {
        // Re-runs the whole check, including the two-day window, each time the event arrives.
        requestLocationPermission()
    }

    @Subscribe
    fun onShowPreView(checkLocationPermissionEvent: LocationPermissionCheckEvent) {
    }

    /**
     * 显示位置
     */
    @Subscribe
    fun changeLocation(setLocationEvent: CityChangedEvent) {
        // The new value replaces locationStr, so later city deliveries apply the comma rule to it.
        // Unlike refreshWeather, this path does not check the value with CityNameValidator.
        locationStr = setLocationEvent.location
        if(!locationStr!!.contains(",")){
            tv_city_name?.text = locationStr
        }
        viewModel.requestCityWeather(locationStr!!)
        AppLog.d("WeatherFragment", "changeLocation : $setLocationEvent")
    }

    /**
     * 跳转到定位
     */
    @Subscribe
    fun gotoLocation(gotoLocationEvent: GotoLocationEvent) {
        AppLog.d("WeatherFragment", " gotoLocation ")
        // Starts LocationActivity from the hosting activity and throws if the fragment is
        // detached.
        LocationActivity.start(requireActivity())
    }

    /**
     * 朋友生日列表
     */
    @Subscribe
    fun onRefreshFriendList(friendBirthdayRefreshEvent: FriendBirthdayRefreshEvent) {
        viewModel.requestBirthdayData()
        AppLog.d("WeatherFragment", "onRefreshFriendList")
    }

    /**
     * 日程列表刷新
     */
    @Subscribe
    fun onScheduleEvent(scheduleEvent: ScheduleEvent) {
        // The result returns through the events observer, which appends the festivals again to the
        // fresh list.
        viewModel.loadEvents(curCalendar)
        AppLog.d("WeatherFragment", "onScheduleEvent")
    }

    /**
     * 进入首页
     */
    @Subscribe
    fun onShowHome(splashEvent: SplashEvent) {
        // Each SplashEvent records two tracking events.
        Analytics.track("home_show")
        Analytics.track("today_show")
    }

    /**
     * 名星生日列表
     */
    @Subscribe
    fun onRefreshStarsList(starsBirthdayRefreshEvent: StarsBirthdayRefreshEvent) {
        viewModel.requestBirthdayData()
        AppLog.d("WeatherFragment", "onRefreshStarsList")
    }

    /**
     * 订制明星列表
     */
    @Subscribe
    fun requestStarBirthday(refreshDataEvent: RefreshDataEvent) {
        AppLog.d("AddStarsBirthDialog", " requestAllStarBirthday ")
        viewModel.requestBirthdayData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initView and lasts past onDestroyView.
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Plain constructor with no arguments.
         */
        fun newInstance(): WeatherFragment = WeatherFragment()
    }

    // 首次调用时记录时间，此后两天内返回true
    private fun shouldShowPermissionAlert(): Boolean {
        // A stored value of 0 means no time is recorded yet, so the current time is saved. The
        // result is true while under two days (172,800,000 ms) have passed since that time. For
        // example, saved at T, the result is true at T + 1 day and false at T + 3 days.
        val time = PreferenceUtil.getLong2("permission_alert_time",0L).toInt()
        if(time == 0){
            PreferenceUtil.putLong("permission_alert_time",System.currentTimeMillis())
        }
        return System.currentTimeMillis() - PreferenceUtil.getLong2("permission_alert_time",0L) < TimeUnit.DAYS.toMillis(2)
    }
}
