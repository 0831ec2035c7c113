/*
 * Drives the calendar tab, which shows a month, year or week calendar together with weather,
 * almanac details, reminders, birthdays and ads. initView sets up the CalendarView and its shared
 * delegate and builds mCurCalendar from the view's current date. initData then registers with
 * EventBus, creates the forecast adapters and calls initViewModule, which registers LiveData
 * observers and sends the first data requests. Both of those read mCurCalendar and
 * mCalendarViewModel, so initView has to run first. Later, date selection, year changes, title-tab
 * clicks and EventBus events (location, schedule, birthday) keep updating mCurCalendar and mYear
 * and trigger new requests whose results reach the views through those observers.
 */
package com.norlaro.calendar.ui.calendar.fragment

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.mimelor.calendarview.bean.Calendar
import com.mimelor.calendarview.event.bean.EventBean
import com.mimelor.calendarview.util.CalendarUtil
import com.mimelor.calendarview.view.CalendarLayout
import com.mimelor.calendarview.view.CalendarView
import com.norlaro.calendar.R
import com.norlaro.calendar.log.logInfo
import com.norlaro.calendar.log.logWarn
import com.norlaro.calendar.base.fragment.BaseFragment
import com.norlaro.calendar.common.bean.AlmanacDataItemBean
import com.norlaro.calendar.common.bean.CityIP
import com.norlaro.calendar.common.bean.CityInformation
import com.norlaro.calendar.common.util.StringUtils
import com.norlaro.calendar.birthday.event.StarsBirthdayRefreshEvent
import com.norlaro.calendar.events.calendar.pager.ChangePagerEvent
import com.norlaro.calendar.events2.SetLocationEvent
import com.norlaro.calendar.libs.EventTracker
import com.norlaro.calendar.libs.adcontroller.AdPositions
import com.norlaro.calendar.ui.almanac.AlmanacActivity
import com.norlaro.calendar.ui.birthday.adapter.BirthdayRemainAdapter
import com.norlaro.calendar.ui.calendar.adapter.ScheduleBirthdayAdapter
import com.norlaro.calendar.ui.calendar.bean.ScheduleEvent
import com.norlaro.calendar.ui.calendar.dialog.EventDialog
import com.norlaro.calendar.ui.calendar.view.CalendarTitleView
import com.norlaro.calendar.ui.calendar.view.TitleYearView
import com.norlaro.calendar.ui.calendar.view.week.WeatherWeekViewPager
import com.norlaro.calendar.ui.calendar.vm.CalendarViewModel
import com.norlaro.calendar.ui.splash.fragment.NativeAdContainer
import com.norlaro.calendar.ui.weather.activity.LocationActivity
import com.norlaro.calendar.ui.weatherday.adapter.AutoScrollTextView
import com.norlaro.calendar.ui.weatherday.adapter.HoursWeatherAdapter
import com.norlaro.calendar.ui.weatherday.adapter.SevenWeatherAdapter
import com.norlaro.calendar.ui.weatherday.utils.WeatherUtil
import com.norlaro.calendar.ui.weatherday.vm.WeatherViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.text.SimpleDateFormat
import java.util.Locale

class CalendarFragment : BaseFragment(), CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener {
    /**
     * initView overwrites this with calendarView's current year; onCalendarSelect and onYearChange
     * then keep it in step, and the year tab opens the year picker at this value.
     */
    private var mYear = 2021
    private var mMonth = 1
    /**
     * Holds which title tab was last clicked: the year, month and week handlers set "1", "2" and
     * "3".
     */
    private var mSelect = "3"
    private var mBirthdayRemainAdapter: BirthdayRemainAdapter? = null
    /**
     * The date the screen is built around. It is passed to the almanac, scheme, event and reminder
     * requests and to the add-event dialog. onCalendarSelect replaces it, and it can become null
     * if the view reports a null calendar.
     */
    private var mCurCalendar: Calendar? = null
    /**
     * Receives the festival entries for mCurCalendar each time a non-empty event list arrives;
     * those entries are also appended to that event list.
     */
    private var festivalEventBeans: MutableList<EventBean> = ArrayList()

    /**
     * Read once when the fragment is constructed; refreshWeather and changeLocation replace it. It
     * holds either "longitude,latitude" or a city name.
     */
    private var mLocationStr = WeatherUtil.getSelectedCity()
    private var locationCity: String = "北京市"

    /**
     * Built directly on first access rather than through ViewModelProvider, unlike
     * mCalendarViewModel, so it belongs to this fragment instance.
     */
    private val mViewModel: WeatherViewModel by lazy { WeatherViewModel() }

    // 获取当前日期的方法
    private fun getCurrentDate(): String {
        val calendar = java.util.Calendar.getInstance()
        // Formats the device's current date as zero-padded year, month and day, each followed by a
        // Chinese unit character. The selected calendar date does not affect it.
        val sdf = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
        return sdf.format(calendar.time)
    }

    // 24小时数据
    private var mHoursWeatherAdapter: HoursWeatherAdapter? = null
    private var sevenWeatherAdapter: SevenWeatherAdapter? = null

    /**
     * Attaches the hourly and seven-day adapters. It must run before initViewModule, because the
     * forecast observers fill these adapters through safe calls and quietly skip the data while
     * they are still null.
     */
    private fun init24HourAnd7day() {
        mHoursWeatherAdapter = HoursWeatherAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvHoursWeather)!!.adapter = mHoursWeatherAdapter

        var spacing = 0
        spacing = resources.getDimension(R.dimen.dp_5).toInt()
        // Gives every hourly item except the last a right gap of dp_5 and no left gap. For
        // example, with 24 items, positions 0 to 22 get the gap and position 23 keeps its default
        // offsets.
        requireView().findViewById<RecyclerView>(R.id.rvHoursWeather)!!.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
                if (mHoursWeatherAdapter != null && position == mHoursWeatherAdapter!!.itemCount - 1) {
                } else {
                    outRect.left = 0
                    outRect.right = spacing
                }
            }
        })
        sevenWeatherAdapter = SevenWeatherAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvSevenWeather)!!.adapter = sevenWeatherAdapter
    }
    private lateinit var mCalendarViewModel: CalendarViewModel
    private var todaySReminderAdapter: ScheduleBirthdayAdapter? = null

    /**
     * 注册数据观察并请求数据
     */
    private fun initViewModule() {
        // Each reminder observer follows the same pattern: a null emission is ignored and the old
        // content stays. An empty list hides the section, and the adapter is created and attached
        // on the first non-null list and then reused.
        mCalendarViewModel.todaySReminder.observe(this) { list ->
            if (list != null) {
                requireView().findViewById<ConstraintLayout>(R.id.clTodayReminder)!!.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
                if (todaySReminderAdapter == null) {
                    todaySReminderAdapter = ScheduleBirthdayAdapter()
                    requireView().findViewById<RecyclerView>(R.id.rvTodayReminder)!!.adapter = todaySReminderAdapter
                }
                todaySReminderAdapter!!.notifyDataChange(list)
            }
        }
        // This list arrives as a mutable ArrayList because festival entries for mCurCalendar are
        // added to it in place before it reaches the adapter.
        mViewModel.eventsLiveData.observe(
            this
        ) { eventBeans: ArrayList<EventBean>? ->
            if (eventBeans != null) {
                requireView().findViewById<ConstraintLayout>(R.id.clMonthReminder)!!.visibility = if (eventBeans.isEmpty()) View.GONE else View.VISIBLE
                // Festival entries are only appended when the loaded list already has items. If
                // there are no events, the section stays hidden even on a festival day.
                if (!eventBeans.isEmpty()) {
                    requireView().findViewById<TextView>(R.id.tvMonthReminderEmpty)!!.visibility = View.INVISIBLE
                    // The result of getFestivalBean is assigned both inside also and by the outer
                    // assignment, so festivalEventBeans ends up holding that same list.
                    festivalEventBeans = CalendarUtil.getFestivalBean(mCurCalendar).also { eventBeansFestival: MutableList<EventBean> ->
                        festivalEventBeans = eventBeansFestival
                        if (!eventBeansFestival.isEmpty()) {
                            eventBeans.addAll(
                                festivalEventBeans
                            )
                        }
                    }
                }
                if (reminderForThisMonthAdapter == null) {
                    reminderForThisMonthAdapter = ScheduleBirthdayAdapter()
                    requireView().findViewById<RecyclerView>(R.id.rvMonthReminder)!!.layoutManager = WeatherUtil.getNoScrollLayoutManager(requireActivity())
                    requireView().findViewById<RecyclerView>(R.id.rvMonthReminder)!!.adapter = reminderForThisMonthAdapter
                }
                reminderForThisMonthAdapter!!.notifyDataChange(eventBeans)
            }
        }
        // Scheme markers for the month are pushed straight into the CalendarView, so queryScheme
        // results show up as decorated days.
        mCalendarViewModel.schemeMLS.observe(this) { schemes -> requireView().findViewById<CalendarView>(R.id.calendarView)!!.setSchemeDate(schemes) }
        // The first requests run only after the reminder and event observers are attached. Results
        // that arrive before the later observers are attached are still kept by LiveData and
        // delivered once those observers register.
        mCalendarViewModel.clickDay(mCurCalendar)
        // The date key sent to both almanac requests is mCurCalendar.toString(). onCalendarSelect
        // sends the same form for the newly selected day.
        mViewModel.requestAlmanacScope(mCurCalendar.toString())
        mViewModel.requestAlmanac(mCurCalendar.toString())
        mCalendarViewModel.queryScheme(mCurCalendar)
        mViewModel.loadEvents(mCurCalendar)
        // When the city lookup resolves, its coordinates drive both forecasts. Note the argument
        // order is longitude first, matching refreshWeather and changeLocation. A null result
        // falls back to a weather request for a fixed default city.
        mViewModel.cityLiveData.observe(
            this
        ) { cityInformation: CityInformation? ->
            if (cityInformation != null) {
                val latitude = cityInformation.latitude
                val longitude = cityInformation.longitude
                mViewModel.requestHourlyForecast(longitude, latitude)
                mViewModel.requestDailyForecast(longitude, latitude)
            } else {
                mViewModel.requestCityWeather("北京市")
            }
        }
        mViewModel.hourlyLiveData.observe(
            this
        ) { dailyDatas ->
            val currentDate = getCurrentDate()
            requireView().findViewById<TextView>(R.id.tvCurrentDate)!!.text = currentDate
            if (dailyDatas != null) {
                mHoursWeatherAdapter?.setHourlyData(dailyDatas)
            }
        }
        mViewModel.dailyLiveData.observe(
            this
        ) { forecastData ->
            if (forecastData != null) {
                sevenWeatherAdapter?.setForecast(forecastData)
            }
        }
        // Default forecasts are requested before refreshWeather asks for the user's saved
        // location, so a screen can show default data until the located results arrive.
        mViewModel.requestDefaultDaily()
        mViewModel.requestDefaultHourly()
        mViewModel.requestBirthdayData()
        // Fills the lunar date and weekday labels from the scope response;
        // WeatherUtil.weekdayLabel turns the raw dayOfWeek into the displayed text.
        mViewModel.almanacScopeLiveData.observe(this) { bean ->
            if (bean != null && bean.almanacSimplifys.isNotEmpty()) {
                // Only the first entry is shown. An empty list shows nothing.
                val data = bean.almanacSimplifys[0]
                requireView().findViewById<TextView>(R.id.tvLunarCalendar)!!.text = data.lunarCalendar
                requireView().findViewById<TextView>(R.id.tvDayOfWeek)!!.text = WeatherUtil.weekdayLabel(data.dayOfWeek)
            }
        }
        mViewModel.almanacLiveData.observe(
            this
        ) { bean: AlmanacDataItemBean? ->
            if (bean != null) {
                // The week label is built from three parts. For example, if week_of_year is 12,
                // the text is the alanac_week string, then 12, then the alanac_week_unit string.
                requireView().findViewById<TextView>(R.id.tvWeekOfYear)!!.text = (getString(R.string.alanac_week)
                        + bean.week_of_year + getString(R.string.alanac_week_unit))
                requireView().findViewById<TextView>(R.id.tvZodiac)!!.text = bean.zodiac
                requireView().findViewById<TextView>(R.id.tvConstellation)!!.text = bean.constellation
                requireView().findViewById<TextView>(R.id.tvDos)!!.text = bean.dos
                requireView().findViewById<TextView>(R.id.tvDonts)!!.text = bean.donts
                requireView().findViewById<TextView>(R.id.tvFiveElements)!!.text = bean.five_elements
                requireView().findViewById<TextView>(R.id.tvDutyGod)!!.text = bean.duty_god
                requireView().findViewById<TextView>(R.id.tvProvokeInfluence)!!.text = bean.provoke_influence
                requireView().findViewById<TextView>(R.id.tvTeConstellation)!!.text = bean.te_constellation
                requireView().findViewById<TextView>(R.id.tvFetusGod)!!.text = bean.fetus_god
                requireView().findViewById<TextView>(R.id.tvAuspiciousGodDos)!!.text = bean.auspicious_god_dos
                requireView().findViewById<TextView>(R.id.tvPengGodDonts)!!.text = bean.peng_god_donts
                requireView().findViewById<TextView>(R.id.tvTwelveGod)!!.text = bean.twelve_god
                requireView().findViewById<TextView>(R.id.tvEvilGodDonts)!!.text = bean.evil_god_donts
                // whb_god is searched three times, once for each keyword string. Each match list
                // is shown with one name per line, so two matches give a two-line TextView and no
                // matches give empty text.
                val whbGod = bean.whb_god
                val caiNames = mViewModel.parseKeywordValues(
                    whbGod, getString(R.string.almanac_text_mammon)
                )
                val fuNames = mViewModel.parseKeywordValues(whbGod, getString(R.string.almanac_text_bil_liken))
                val xiNames = mViewModel.parseKeywordValues(whbGod, getString(R.string.almanac_text_happy))
                requireView().findViewById<TextView>(R.id.tvMammon)!!.text = caiNames.joinToString(separator = "\n")
                requireView().findViewById<TextView>(R.id.tvBilLiken)!!.text = fuNames.joinToString(separator = "\n")
                requireView().findViewById<TextView>(R.id.tvHappy)!!.text = xiNames.joinToString(separator = "\n")
            }
        }
        mViewModel.cityIpLiveData.observe(
            this
        ) { cityIP: CityIP? ->
            if (cityIP != null) {
                // Uses a safe call here, unlike the other lookups, so a missing tvCityName is
                // skipped instead of throwing.
                requireView().findViewById<AutoScrollTextView>(R.id.tvCityName)?.text =cityIP.city_name
            }
        }
        mViewModel.birthdayLiveData.observe(
            this
        ) { beans ->
            if (beans != null) {
                // Birthday data comes from requestBirthdayData, which is called here and again
                // from onRefreshStarsList. Each emission replaces the adapter's list via
                // setBirthdays.
                requireView().findViewById<ConstraintLayout>(R.id.clBirthday)!!.visibility = if (beans.isEmpty()) View.GONE else View.VISIBLE
                if (mBirthdayRemainAdapter == null) {
                    mBirthdayRemainAdapter = BirthdayRemainAdapter()
                    requireView().findViewById<RecyclerView>(R.id.rvBirthday)!!.layoutManager = WeatherUtil.getNoScrollLayoutManager(requireActivity())
                    requireView().findViewById<RecyclerView>(R.id.rvBirthday)!!.adapter = mBirthdayRemainAdapter
                }
                mBirthdayRemainAdapter!!.setBirthdays(beans)
            }
        }
        // Runs last so that the cityLiveData, hourly and daily observers are already registered
        // when the located weather requests start.
        refreshWeather()
    }

    /**
     * 月份面板展示
     */
    private fun monthModule() {
        // Does nothing while the week pager is showing. That is why showMonthView hides the pager
        // before calling this, and why onCalendarSelect has no effect on the title while the week
        // view is up.
        if (requireView().findViewById<WeatherWeekViewPager>(R.id.weekViewPager)!!.visibility == View.VISIBLE) return
        logInfo("CalendarFragment","monthModule mTitleYearView == null ${requireView().findViewById<TitleYearView>(R.id.titleYearView) == null}" +
            " mTvYear == null ${requireView().findViewById<TextView>(R.id.tvYear) == null}")
        requireView().findViewById<CalendarTitleView>(R.id.ctvYear)?.isSelected=false//点击年份
        requireView().findViewById<CalendarTitleView>(R.id.ctvMonth)?.isSelected=true//点击月份
        requireView().findViewById<CalendarTitleView>(R.id.ctvWeek)?.isSelected=false//点击周

        // Month mode shows the plain tvYear label and hides the TitleYearView; yearModule makes
        // the opposite swap.
        val titleYearView:TitleYearView? = requireView().findViewById<TitleYearView>(R.id.titleYearView)
        if (titleYearView != null && titleYearView.visibility == View.VISIBLE) {
            titleYearView.visibility = View.INVISIBLE
        }
        var tvYear:TextView? = requireView().findViewById<TextView>(R.id.tvYear)

        if (tvYear != null && tvYear.visibility == View.INVISIBLE) {
            tvYear.visibility = View.VISIBLE
        }
    }

    /**
     * 定位城市
     */
    private fun refreshWeather() {
        // Nothing is requested when StringUtils.isEmptyOrNull reports the saved city as empty, so
        // the default forecasts stay on screen.
        if (!StringUtils.isEmptyOrNull(WeatherUtil.getSelectedCity())) {
            mLocationStr = WeatherUtil.getSelectedCity()
            // A comma marks a coordinate pair written as longitude then latitude. For example,
            // "116.4,39.9" gives longitude 116.4 and latitude 39.9. "abc,39.9" fails to parse and
            // falls back to the default city.
            if (mLocationStr.contains(",")) {
                val parts = mLocationStr.split(",")
                val longitudeStr = parts[0]
                val latitudeStr = parts[1]
                val longitude: Double? = longitudeStr.toDoubleOrNull()
                val latitude: Double? = latitudeStr.toDoubleOrNull()
                logWarn("WeatherFragment", "通过经纬度获取信息")

                if (longitude != null && latitude != null) {
                    mViewModel.requestHourlyForecast(longitude, latitude)
                    mViewModel.requestDailyForecast(longitude, latitude)
                } else {
                    mViewModel.requestCityWeather("北京市")
                }
            } else {
                // Any value without a comma is treated as a city name and also copied into
                // locationCity.
                logWarn("WeatherFragment", "通过城市名称获取信息 $mLocationStr")
                locationCity = mLocationStr
                mViewModel.requestCityWeather(mLocationStr)
            }
        }
    }


    /**
     * Returns to the month layout from either the year picker or the week pager: it closes the
     * year picker when the layout is expanded, shows the CalendarView and hides the pager.
     */
    private fun showMonthView() {
        if (requireView().findViewById<CalendarLayout>(R.id.calendarLayout)!!.isExpand
        ) {
            requireView().findViewById<CalendarView>(R.id.calendarView)?.closeYearSelectLayout()


        }
        if (requireView().findViewById<CalendarView>(R.id.calendarView)!!.visibility ==
            View.INVISIBLE) requireView().findViewById<CalendarView>(R.id.calendarView)!!.visibility = View.VISIBLE
        val view = requireView().findViewById<WeatherWeekViewPager>(R.id.weekViewPager)
        if (view!!.visibility == View.VISIBLE) {
            view.visibility = View.INVISIBLE
        }
        // monthModule runs after the week pager is hidden, so it also updates the title views.
        monthModule()
        requireView().findViewById<CalendarTitleView>(R.id.ctvYear)?.isSelected=false//点击年份
        requireView().findViewById<CalendarTitleView>(R.id.ctvMonth)?.isSelected=true//点击月份
        requireView().findViewById<CalendarTitleView>(R.id.ctvWeek)?.isSelected=false//点击周

    }


    /**
     * 年份面板展示
     */
    private fun yearModule() {
        logInfo("CalendarFragment","yearModule mTitleYearView == null ${requireView().findViewById<TitleYearView>(R.id.titleYearView) == null}"
         + " mTvYear == null ${requireView().findViewById<TextView>(R.id.tvYear) == null}")
        // Year mode shows the TitleYearView and hides tvYear; onYearChange calls this after it
        // updates the TitleYearView.
        val titleYearView: TitleYearView? = requireView().findViewById<TitleYearView>(R.id.titleYearView)
        if (titleYearView != null && titleYearView.visibility == View.INVISIBLE) {
            titleYearView.visibility = View.VISIBLE
        }
        var tvYear: TextView? = requireView().findViewById<TextView>(R.id.tvYear)

        if (tvYear!=null && tvYear!!.visibility == View.VISIBLE) {
            tvYear.visibility = View.INVISIBLE
        }
    }

    /**
     * 改变位置
     */
    @Subscribe
    fun changeLocation(setLocationEvent: SetLocationEvent) {
        // Receives SetLocationEvent from EventBus. Coordinates are parsed the same way as in
        // refreshWeather, but unlike refreshWeather, a coordinate value does not update
        // mLocationStr.
        val locationStr = setLocationEvent.location
        logWarn("axz","CalendarFragment changeLocation定位:$locationStr ")
        if (locationStr.contains(",")) { // 如果包含逗号，则认为是经纬度，直接使用经纬度获取天气信息
            val parts = locationStr.split(",")
            val longitudeStr = parts[0]
            val latitudeStr = parts[1]
            val longitude: Double? = longitudeStr.toDoubleOrNull()
            val latitude: Double? = latitudeStr.toDoubleOrNull()

            if (longitude != null && latitude != null) {
                mViewModel.requestHourlyForecast(longitude, latitude)
                mViewModel.requestDailyForecast(longitude, latitude)
            } else {
                mViewModel.requestCityWeather("北京市")
            }
        } else { // 否则认为是城市名称
            mLocationStr = locationStr
            locationCity = locationStr
            mViewModel.requestCityWeather(mLocationStr)
        }
    }

    @Subscribe
    fun changePager(changePagerEvent: ChangePagerEvent) {
        val position = changePagerEvent.position
    }

    @Subscribe
    fun onRefreshStarsList(starsBirthdayRefreshEvent: StarsBirthdayRefreshEvent) {
        // Re-requests birthdays so that the birthdayLiveData observer rebuilds the birthday list.
        mViewModel.requestBirthdayData()
        logInfo("CalendarFragment", "onRefreshStarsList")
    }

    override fun onResume() {
        super.onResume()
        // Logs a show event each time the fragment resumes, not only the first time it is shown.
        EventTracker.trackShow("calendar_show")
    }

    /**
     * 日历事件
     */
    @Subscribe
    fun onScheduleEvent(scheduleEvent: ScheduleEvent) {
        // A schedule change reloads the day's reminders and the month's events for the date
        // currently selected.
        mCalendarViewModel.clickDay(mCurCalendar)
        mViewModel.loadEvents(mCurCalendar)
        logInfo("CalendarFragment", "onScheduleEvent")
    }

    override fun initData() {
        // The check prevents double registration, because EventBus throws if the same subscriber
        // registers twice. onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        init24HourAnd7day()
        initViewModule()

        //加载广告
        mViewModel.loadDualFlowAd(requireActivity(),requireView().findViewById<NativeAdContainer>(R.id.adContainer1)!!
            ,requireView().findViewById<NativeAdContainer>(R.id.adContainer2)!!,
            "_calendar")
        // The dual ad uses containers 1 and 2 and the single ad uses container 3; both pass the
        // "_calendar" suffix.
        mViewModel.loadSingleFlowAd(requireActivity(),requireView().findViewById<NativeAdContainer>(R.id.adContainer3)!!
        ,AdPositions.createRewardAdPosition(requireActivity()),"_calendar")
    }

    override fun initView() {
        // mCalendarViewModel comes from ViewModelProvider scoped to this fragment. It is a
        // lateinit, so any use before this line throws.
        mCalendarViewModel = ViewModelProvider(this).get(CalendarViewModel::class.java)
        showMonthView()
        requireView().findViewById<TextView>(R.id.tvMonth)?.text =
            requireView().findViewById<CalendarView>(R.id.calendarView)?.curMonth.toString() + resources.getString(R.string.month)
        requireView().findViewById<TextView>(R.id.tvYear)?.text =
            requireView().findViewById<CalendarView>(R.id.calendarView)?.curYear.toString() + resources.getString(R.string.text_year)
        // The !! calls mean a missing calendarView throws here instead of leaving mYear and
        // mCurCalendar half set.
        mYear = requireView().findViewById<CalendarView>(R.id.calendarView)?.curYear!!
        mMonth = requireView().findViewById<CalendarView>(R.id.calendarView)?.curMonth!!
        mCurCalendar = Calendar()
        mCurCalendar?.year = requireView().findViewById<CalendarView>(R.id.calendarView)?.curYear!!
        mCurCalendar?.month = requireView().findViewById<CalendarView>(R.id.calendarView)?.curMonth!!
        mCurCalendar?.day = requireView().findViewById<CalendarView>(R.id.calendarView)?.curDay!!
        val calendarView = requireView().findViewById<CalendarView>(R.id.calendarView)!!
        // The week pager is given the CalendarView's own delegate. Both views therefore share one
        // selection state, which the week tab relies on when it reads mSelectedCalendar.
        requireView().findViewById<WeatherWeekViewPager>(R.id.weekViewPager)!!.setUp(calendarView.mDelegate, true)
        // Setting both the selected and the index calendar to today, then scrolling, makes the
        // calendar open on the current day.
        calendarView.mDelegate.mSelectedCalendar = mCurCalendar
        calendarView.mDelegate.mIndexCalendar = mCurCalendar
        calendarView.scrollToSelectCalendar()
        logInfo("CalendarFragment", " init view : ${calendarView.mDelegate}             ${calendarView.mDelegate} ")
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_calendar_module
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Created lazily by the eventsLiveData observer, the first time a non-null list arrives.
     */
    private var reminderForThisMonthAdapter: ScheduleBirthdayAdapter? = null

    @SuppressLint("SetTextI18n")
    override fun initEvent() {
        // 点击了年
        requireView().findViewById<CalendarTitleView>(R.id.ctvYear)?.setOnClickListener{ v->
                logInfo("CalendarFragment"," mCtvYear click "+requireView().findViewById<CalendarLayout>(R.id.calendarLayout)!!.isExpand)
                // The three tab selections are set directly here because yearModule only swaps the
                // year labels and does not touch the tabs.
                requireView().findViewById<CalendarTitleView>(R.id.ctvYear)?.setSelected(true)
                requireView().findViewById<CalendarTitleView>(R.id.ctvMonth)?.setSelected(false)
                requireView().findViewById<CalendarTitleView>(R.id.ctvWeek)?.setSelected(false)
                yearModule()
                // When expanded, the month label shows the year, and the year picker opens at
                // mYear. mYear follows the selected date and onYearChange.
                if (requireView().findViewById<CalendarLayout>(R.id.calendarLayout)!!.isExpand) {
                    requireView().findViewById<TextView>(R.id.tvMonth)?.setText(mYear.toString()+resources.getString(R.string.text_year))
                    requireView().findViewById<CalendarView>(R.id.calendarView)!!.showYearSelectLayout(mYear)
                }
                if (requireView().findViewById<CalendarView>(R.id.calendarView)!!.visibility == View.INVISIBLE) requireView().findViewById<CalendarView>(R.id.calendarView)!!.visibility = View.VISIBLE
                val weekViewPager = requireView().findViewById<WeatherWeekViewPager>(R.id.weekViewPager)
                if (weekViewPager!!.visibility == View.VISIBLE) {
                    weekViewPager.visibility = View.INVISIBLE
                }
                // The year tab also forces the month grid visible and hides the week pager, so the
                // year picker is shown inside the CalendarView.
                mSelect = "1"
            }


        // 点击了月
        requireView().findViewById<CalendarTitleView>(R.id.ctvMonth)?.setOnClickListener{ v->
                logInfo("CalendarFragment"," mCtvYear click "+requireView().findViewById<CalendarLayout>(R.id.calendarLayout)!!.isExpand)
                // Delegates to showMonthView, which resets both the views and the tab selection.
                showMonthView()
                mSelect = "2"
            }


        // 点击了周
        requireView().findViewById<CalendarTitleView>(R.id.ctvWeek)?.setOnClickListener{ v->
                logInfo("CalendarFragment"," mCtvYear click "+requireView().findViewById<CalendarLayout>(R.id.calendarLayout)!!.isExpand)
                // Week mode shows the pager, hides the grid and syncs the pager to the delegate's
                // selected date, so the week shown contains the day picked in month view.
                var weekViewPager = requireView().findViewById<WeatherWeekViewPager>(R.id.weekViewPager)
                if (weekViewPager!!.visibility == View.INVISIBLE) weekViewPager.visibility = View.VISIBLE
                if (requireView().findViewById<CalendarView>(R.id.calendarView)!!.visibility == View.VISIBLE) {
                    requireView().findViewById<CalendarView>(R.id.calendarView)!!.visibility = View.INVISIBLE
                }
                weekViewPager.updateSelected(requireView().findViewById<CalendarView>(R.id.calendarView)!!.mDelegate.mSelectedCalendar, false)
                requireView().findViewById<CalendarTitleView>(R.id.ctvYear)?.setSelected(false)
                requireView().findViewById<CalendarTitleView>(R.id.ctvMonth)?.setSelected(false)
                requireView().findViewById<CalendarTitleView>(R.id.ctvWeek)?.setSelected(true)
                mSelect = "3"
            }

        // This fragment receives both date selections and year changes from the CalendarView; see
        // onCalendarSelect and onYearChange.
        requireView().findViewById<CalendarView>(R.id.calendarView)?.setOnCalendarSelectListener(this)

        requireView().findViewById<CalendarView>(R.id.calendarView)?.setOnYearChangeListener(this)




        requireView().findViewById<ImageView>(R.id.ivAddEvent)?.setOnClickListener { v->
            EventTracker.trackClick("calendar_click", "addevent")
            EventTracker.trackShowWithParams("event_add_show", "", "2")
            activity?.let {
                val fragmentManager = it.getSupportFragmentManager()
                if (fragmentManager != null) {
                    // A new EventBean is opened for the current mCurCalendar; the "2" argument
                    // matches the one sent to the show tracker above.
                    EventDialog.newInstance(EventBean(), mCurCalendar, "2")
                        .show(fragmentManager, "EventDialog")
                }
            }
        }

        (requireView().findViewById<CalendarView>(R.id.calendarView) as CalendarView).apply {
            // 初始化周视图
            CalendarUtil.initCalendarForWeekView(mCurCalendar, mDelegate, mDelegate.weekStart)
            // Each week change scrolls the month grid back to the delegate's selected calendar.
            setOnWeekChangeListener {
                requireView().findViewById<CalendarView>(R.id.calendarView)!!.scrollToSelectCalendar()
            }
        }

        requireView().findViewById<ImageView>(R.id.ivToday)!!.apply {
            setOnClickListener{
                EventTracker.trackClick("calendar_click", "today")
                var weatherWeekViewPager = requireView().findViewById<WeatherWeekViewPager>(R.id.weekViewPager)
                // The today button acts on whichever view is visible. In the week pager it selects
                // the delegate's currentDay. In an expanded month grid it scrolls to the current
                // day. A collapsed grid with the pager hidden gets no change.
                if (weatherWeekViewPager!!.visibility == View.VISIBLE) {

                    val today: Calendar = (requireView().findViewById<CalendarView>(R.id.calendarView)!!.mDelegate.currentDay)
                    weatherWeekViewPager?.updateSelected(today, false)
                } else if (requireView().findViewById<CalendarLayout>(R.id.calendarLayout)!!.isExpand) {
                    requireView().findViewById<CalendarView>(R.id.calendarView)!!.scrollToCurrent()
                }
            }

        }

        // Location changes made on LocationActivity come back through SetLocationEvent and are
        // handled in changeLocation.
        requireView().findViewById<ConstraintLayout>(R.id.clLocation)!!.setOnClickListener { v->
                EventTracker.trackClick("calendar_click", "position")
                LocationActivity.start(requireActivity())
            }





        requireView().findViewById<ImageView>(R.id.ivAlmanac)!!.setOnClickListener { v->
                EventTracker.trackClick("calendar_click", "almanac")
                AlmanacActivity.start(requireActivity())
            }
    }



    /**
     * Out-of-range taps are ignored, so mCurCalendar keeps the last valid date.
     */
    override fun onCalendarOutOfRange(calendar: Calendar?) {
    }

    /**
     * 日历点击事件
     * @param calendar 点击的日历
     * @param isClick  是否是点击
     */
    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
        // The selected date replaces mCurCalendar, so later schedule events and the add-event
        // dialog use it. A non-null year also updates mYear for the year picker.
        mCurCalendar = calendar
        calendar?.year?.let { mYear = it }
        // Forces the month title state unless the week pager is showing (see monthModule), then
        // rewrites both labels. A null calendar produces labels that start with "null".
        monthModule()
        requireView().findViewById<TextView>(R.id.tvYear)?.text=calendar?.year.toString() + resources.getString(R.string.text_year)
        requireView().findViewById<TextView>(R.id.tvMonth)?.text=calendar?.month.toString() + resources.getString(R.string.month)
        // Only the day's reminders and both almanac requests are refreshed here; the month's
        // events and scheme markers are not reloaded on selection.
        mCalendarViewModel.clickDay(calendar)
        mViewModel.requestAlmanacScope(calendar.toString())
        mViewModel.requestAlmanac(calendar.toString())

        logInfo(
            "CalendarFragmentonDateSelected ",
            "  -- " + calendar!!.year + "  --  " + calendar.month + "  -- " + calendar.day +
                    "  --  " + isClick + "  --   " + calendar.scheme
        )


    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initData, so event handlers stop at destroy rather than
        // at onDestroyView.
        EventBus.getDefault().unregister(this)
    }



    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returns false so that key presses are never consumed here.
        return false
    }

    /**
     * Called when the year picker changes year: mYear, the month label (now showing the year) and
     * the TitleYearView all take the new value before yearModule swaps the labels.
     */
    override fun onYearChange(year: Int) {
        logInfo("CalendarFragment", " onYearChange year : $year")
        mYear = year
        requireView().findViewById<TextView>(R.id.tvMonth)?.text=year.toString() + resources.getString(R.string.text_year)
        requireView().findViewById<TitleYearView>(R.id.titleYearView)!!.setYear(year)
        yearModule()
    }



    /**创建fragment实例 */
    companion object {
        private const val TAG = "CalendarFragment"
        /**
         * Returns a new instance with no arguments; all state is built later in initView and
         * initData.
         */
        fun newInstance(): CalendarFragment {
            return CalendarFragment()
        }
    }
}
