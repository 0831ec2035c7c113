/*
 * Shows a weather page built from a stored city, which is either a plain name or a "lon,lat" pair,
 * and fills the layout from the replies of a WeatherLifeViewModel. A name goes through
 * requestCity, whose cityInfoLiveData result reaches loadWeatherByLocation and from there the
 * hourly and daily loads. Coordinates go straight to loadHourlyWeather and loadDailyWeather.
 * initView creates the two list adapters, initEvent starts the first refresh and binds two clicks,
 * and initData registers for SetLocationEvent, observes six LiveData streams and requests ads. The
 * fields location and cityName are shared by refreshWeather and changeLocation.
 */
package com.norlaro.calendar.ui.weather.fragment

import android.content.res.ColorStateList
import android.graphics.Rect
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.norlaro.calendar.R
import com.norlaro.calendar.base.fragment.BaseFragment
import com.norlaro.calendar.common.bean.Home15dayBean
import com.norlaro.calendar.common.bean.CityIP
import com.norlaro.calendar.common.bean.CityInformation
import com.norlaro.calendar.common.bean.CuDayEarlyWarning
import com.norlaro.calendar.common.bean.CuDayProposal
import com.norlaro.calendar.common.bean.Home24HourBean
import com.norlaro.calendar.common.util.StringUtils
import com.norlaro.calendar.events2.SetLocationEvent
import com.norlaro.calendar.libs.EventTracker
import com.norlaro.calendar.libs.adcontroller.AdPositions
import com.norlaro.calendar.log.AppLog as LogUtil
import com.norlaro.calendar.ui.splash.fragment.NativeAdContainer
import com.norlaro.calendar.ui.weather.view.GradientLineView
import com.norlaro.calendar.ui.weather.view.HourMinute
import com.norlaro.calendar.ui.weather.view.SunriseSunsetView
import com.norlaro.calendar.ui.weather.vm.WeatherLifeViewModel
import com.norlaro.calendar.ui.weather.activity.LocationActivity
import com.norlaro.calendar.ui.weatherday.adapter.FifteenWeatherAdapter
import com.norlaro.calendar.ui.weatherday.adapter.HoursWeatherAdapter
import com.norlaro.calendar.ui.weatherday.utils.WeatherUtil
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.ceil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class WeatherLifeFragment : BaseFragment() {
    /**
     * The view model is built on first use by calling its constructor directly, so it belongs to
     * this fragment instance and is not fetched from a ViewModelProvider.
     */
    private val viewModel by lazy {
        WeatherLifeViewModel()
    }
    /**
     * This is read once when the fragment is constructed, and refreshWeather assigns it again
     * before reading it.
     */
    private var location = WeatherUtil.getSelectedCity()
    /**
     * This holds the last plain city name that refreshWeather or changeLocation passed to
     * requestCity.
     */
    private var cityName = "北京市"
    /**
     * Both adapters stay null until initView, and every call on them uses ?., so data that arrives
     * earlier is dropped.
     */
    private var hoursAdapter: HoursWeatherAdapter? = null
    private var fifteenDayAdapter: FifteenWeatherAdapter? = null

    companion object {
        fun newInstance(): WeatherLifeFragment {
            return WeatherLifeFragment()
        }
    }

    // 根据风向角度返回方位名称
    private fun windDirection(windDirection: Double): String {
        val decimalFormat = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
        val windDir = decimalFormat.format(windDirection).toDouble()
        // The code uses sixteen 22.5-degree sectors, with 北风 wrapping across 0 and 360. A negative
        // angle, or one that rounds above 360.0, falls through to the unrounded input as text.
        return if ((348.76 <= windDir && windDir <= 360.0) || (0.0 <= windDir && windDir <= 11.25)) "北风"
        else if (11.26 <= windDir && windDir <= 33.75) "北东北风"
        else if (33.76 <= windDir && windDir <= 56.25) "东北风"
        else if (56.26 <= windDir && windDir <= 78.75) "东东北风"
        else if (78.76 <= windDir && windDir <= 101.25) "东风"
        else if (101.26 <= windDir && windDir <= 123.75) "东东南风"
        else if (123.76 <= windDir && windDir <= 146.25) "东南风"
        else if (146.26 <= windDir && windDir <= 168.75) "南东南风"
        else if (168.76 <= windDir && windDir <= 191.25) "南风"
        else if (191.26 <= windDir && windDir <= 213.75) "南西南风"
        else if (213.76 <= windDir && windDir <= 236.25) "西南风"
        else if (236.26 <= windDir && windDir <= 258.75) "西西南风"
        else if (258.76 <= windDir && windDir <= 281.25) "西风"
        else if (281.26 <= windDir && windDir <= 303.75) "西西北风"
        else if (303.76 <= windDir && windDir <= 326.25) "西北风"
        else if (326.26 <= windDir && windDir <= 348.75) "北西北风"
        else windDirection.toString()
    }

    // 根据风速返回风力等级
    private fun windLevel(windSpeed: Double): String {
        // Each bound is exclusive, so 10.0 gives "2级" and 11.0 gives "3级". Speeds below 1 give
        // "0级", and 220 or more returns the raw number text.
        return if (windSpeed < 1) "0级"
        else if (windSpeed < 5) "1级"
        else if (windSpeed < 11) "2级"
        else if (windSpeed < 19) "3级"
        else if (windSpeed < 28) "4级"
        else if (windSpeed < 38) "5级"
        else if (windSpeed < 49) "6级"
        else if (windSpeed < 61) "7级"
        else if (windSpeed < 74) "8级"
        else if (windSpeed < 88) "9级"
        else if (windSpeed < 102) "10级"
        else if (windSpeed < 117) "11级"
        else if (windSpeed < 133) "12级"
        else if (windSpeed < 149) "13级"
        else if (windSpeed < 166) "14级"
        else if (windSpeed < 183) "15级"
        else if (windSpeed < 201) "16级"
        else if (windSpeed < 220) "17级"
        else windSpeed.toString()
    }

    /**
     * This fills the quoted summary, the alert box, the air-quality block and the current
     * conditions from earlyWarningLiveData. A null value changes nothing, and alert, realtime and
     * hourly are each handled on their own.
     */
    private fun updateWarnings(earlyWarning:CuDayEarlyWarning?){
        if (earlyWarning != null) {
            requireView().findViewById<TextView>(R.id.u2)!!.text = "“${earlyWarning.hourly?.description}”"
            val alertData = earlyWarning.alert
            if(alertData!=null){
                // The alert box is shown or hidden on every update, so an old alert does not stay
                // on screen when a later reply carries none.
                requireView().findViewById<ConstraintLayout>(R.id.t)!!.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.S1)!!.text = alertData.title
                requireView().findViewById<TextView>(R.id.R1)!!.text = alertData.description
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.t)!!.visibility = View.GONE
            }
            val realtimeData = earlyWarning.realtime
            if(realtimeData!=null){
                // Each level object supplies a title, a progress value and a colorResId, and all
                // of them are used below.
                val pm25Level = viewModel.getPm25Level(realtimeData.air_quality.pm25)
                val pm10Level = viewModel.getPm10Level(realtimeData.air_quality.pm10)
                // The CO reading is rounded up before it is graded, as each level's upper bound is
                // inclusive: 5.3 is above 5, so it is graded 良, not 优.
                val coLevel = viewModel.getCoLevel(ceil(realtimeData.air_quality.co).toInt())
                val so2Level = viewModel.getSo2Level(realtimeData.air_quality.so2)
                // The bar list and the level list are paired by index, so both must keep the order
                // PM2.5, PM10, CO, SO2.
                val progressBars = listOf(
                    requireView().findViewById<ProgressBar>(R.id.N0)!!,
                    requireView().findViewById<ProgressBar>(R.id.O0)!!,
                    requireView().findViewById<ProgressBar>(R.id.P0)!!,
                    requireView().findViewById<ProgressBar>(R.id.Q0)!!
                )
                val levels = listOf(pm25Level, pm10Level, coLevel, so2Level)

                levels.forEachIndexed { index, airLevelInfo ->
                    val progressBar = progressBars[index]
                    // The colour resource is resolved for the current context and applied as a
                    // tint list, so each bar takes the colour of its own level.
                    val color = ContextCompat.getColor(requireContext(), airLevelInfo.colorResId)
                    progressBar.progress = airLevelInfo.progress
                    progressBar.progressTintList = ColorStateList.valueOf(color)
                }

                // The numeric AQI and its description both come from the chn fields.
                requireView().findViewById<TextView>(R.id.D1)!!.text = realtimeData.air_quality.aqi.chn.toString()
                requireView().findViewById<GradientLineView>(R.id.h)!!.setCirclePositionX(100f)
                requireView().findViewById<TextView>(R.id.E1)!!.text = realtimeData.air_quality.description.chn
                requireView().findViewById<TextView>(R.id.f2)!!.text = pm25Level.title
                requireView().findViewById<TextView>(R.id.e2)!!.text = pm10Level.title
                requireView().findViewById<TextView>(R.id.K1)!!.text = coLevel.title
                requireView().findViewById<TextView>(R.id.n2)!!.text = so2Level.title
                requireView().findViewById<TextView>(R.id.o2)!!.text = realtimeData.apparent_temperature.toString()
                requireView().findViewById<TextView>(R.id.o2)!!.text = realtimeData.apparent_temperature.toString()
            }
            val hourlyWarning = earlyWarning.hourly
            if(hourlyWarning!=null){
                // Only the first entry of each hourly series is shown. Wind passes through
                // windDirection and windLevel, so direction 200 and speed 12 show 南西南风 and 3级.
                requireView().findViewById<TextView>(R.id.C2)!!.text = windDirection(hourlyWarning.wind[0].direction)
                requireView().findViewById<TextView>(R.id.D2)!!.text = windLevel(hourlyWarning.wind[0].speed)
                requireView().findViewById<TextView>(R.id.h2)!!.text = hourlyWarning.precipitation[0].probability.toString()
                requireView().findViewById<TextView>(R.id.z2)!!.text = hourlyWarning.visibility[0].value.toString()
                requireView().findViewById<TextView>(R.id.U1)!!.text = hourlyWarning.humidity[0].value.toString()
            }
        }
    }

    /**
     * This fills the life-index texts, the pressure and the sunrise and sunset times from
     * proposalLiveData, using only the first entry of each series. A null value or a null hourly
     * block leaves the views unchanged.
     */
    private fun updateLifeIndex(caiYunProposal: CuDayProposal?){
        if (caiYunProposal != null) {
            val hourData = caiYunProposal.hourly
            if(hourData!=null){
                requireView().findViewById<TextView>(R.id.L1)!!.text = hourData.life_index.coldRisk[0].desc
                requireView().findViewById<TextView>(R.id.q2)!!.text = hourData.life_index.ultraviolet[0].desc
                requireView().findViewById<TextView>(R.id.Q1)!!.text = hourData.life_index.dressing[0].desc
                requireView().findViewById<TextView>(R.id.J1)!!.text = hourData.life_index.carWashing[0].desc
                requireView().findViewById<TextView>(R.id.M1)!!.text = hourData.life_index.comfort[0].desc
                // Pressure is divided by 100 and truncated, so 101325.0 is shown as 1013hPa.
                requireView().findViewById<TextView>(R.id.g2)!!.text = "${(hourData.pressure[0].avg / 100).toInt()}hPa"
                requireView().findViewById<TextView>(R.id.p2)!!.text = hourData.astro[0].sunrise.time
                requireView().findViewById<TextView>(R.id.r2)!!.text = hourData.astro[0].sunset.time
                // Each time string is split on ':' and destructured, so it must contain at least
                // one colon. For example, "06:12" gives the hour "06" and the minute "12", which
                // HourMinute receives as strings.
                val (sHour, sMinute) = hourData.astro[0].sunrise.time.split(":")
                val (eHour, eMinute) = hourData.astro[0].sunset.time.split(":")
                requireView().findViewById<SunriseSunsetView>(R.id.I2)!!
                    .setSunTimes(HourMinute(sHour, sMinute), HourMinute(eHour, eMinute))
            }
        }
    }

    /**
     * This runs when cityInfoLiveData delivers the result of requestCity. A null result sends a
     * new request for 北京市 instead of loading weather.
     */
    private fun loadWeatherByLocation(cityInformation: CityInformation?) {
        if(cityInformation!=null) {
            val lat = cityInformation.latitude
            val lon = cityInformation.longitude
            // Longitude goes first, as in the coordinate paths of refreshWeather and changeLocation.
            viewModel.loadHourlyWeather(lon, lat)
            viewModel.loadDailyWeather(lon, lat)
        }else{
            viewModel.requestCity("北京市")
        }
    }

    /**
     * This formats the current device time as year, month and day, with the month and day
     * zero-padded.
     */
    private fun getCurrentDate():String{
        val calendar = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
        return dateFormat.format(calendar.time)
    }
    // 更新小时级预报数据
    private fun updateHourlyForecast(hourlyData: List<Home24HourBean>?) {
        // The date label is refreshed even when no hourly data arrived.
        val currentDate = getCurrentDate()
        requireView().findViewById<TextView>(R.id.T1)!!.text = currentDate
        if (hourlyData != null) {
            // The adapter gets the whole list, while the header below uses only the first entry as
            // the current hour.
            hoursAdapter?.setHourlyData(hourlyData)
            // The iconType of the first entry drives the icon, the page background and the weather
            // text through WeatherUtil.
            val firstItem = hourlyData[0]
            // 更新图标
            val iconRes = WeatherUtil.getWeatherIconRes(firstItem.iconType)
            requireView().findViewById<ImageView>(R.id.u0)!!.setImageResource(iconRes)

            // 更新背景
            val backgroundRes = WeatherUtil.getWeatherBgRes(firstItem.iconType)
            requireView().findViewById<ConstraintLayout>(R.id.v)!!
                .setBackgroundResource(backgroundRes)

            // 更新温度
            requireView().findViewById<TextView>(R.id.t2)!!.text = "${firstItem.temperature}°"

            // 更新天气文本
            val weatherText = WeatherUtil.getWeatherText(firstItem.iconType)
            requireView().findViewById<TextView>(R.id.B2)!!.text = weatherText
        }
    }

    // 更新15日预报数据
    private fun updateDailyForecast(dailyData: List<Home15dayBean>?) {
        if (dailyData != null) {
            // A null list is ignored, so the previous forecast stays in the list.
            fifteenDayAdapter?.setForecast(dailyData)

        }
    }

    // 更新城市名称
    private fun updateCityName(cityIP: CityIP?) {
        cityIP?.let {
            // This uses view?. rather than requireView, so a reply that arrives after the view is
            // gone is skipped instead of throwing.
            view?.findViewById<TextView>(R.id.X1)?.text = it.city_name
        }
    }

    // 定位点击事件
    private fun onLocationClick(view: View) {
        // The click is logged before LocationActivity is started from the hosting activity.
        EventTracker.trackEventValue("weather_click", "position")
        LocationActivity.start(requireActivity())
    }

    // 更多点击事件
    private fun onMoreClick(view: View) {
        // The adapter toggles its day count first, so the arrow image is chosen from the new
        // FifteenWeatherAdapter.displayDays, which is read from the class and not from the
        // instance. If the adapter is null, the image still follows the current value.
        fifteenDayAdapter?.toggleDisplayDays()
        requireView().findViewById<ImageView>(R.id.x0)!!.setImageResource(
            if (FifteenWeatherAdapter.displayDays == 7) 2131689628
            else 2131689672
        )
        EventTracker.trackEventValue("weather_click", "more")
    }

    /**
     * This runs from initEvent. It rereads the stored selection on each call and picks the
     * coordinate path or the name path.
     */
    private fun refreshWeather() {
        // An empty or null selection leaves the page without any request.
        if (!StringUtils.isEmptyOrNull(WeatherUtil.getSelectedCity())) {
            location = WeatherUtil.getSelectedCity()
            if (location.contains(',')) {
                // Coordinates are stored as "lon,lat". Destructuring reads only the first two
                // comma parts, and an unparsable part drops back to the 北京市 lookup.
                val (longitude, latitude) = location.split(',')
                val lat = latitude.toDoubleOrNull()
                val lon = longitude.toDoubleOrNull()
                LogUtil.logWarn("WeatherFragment","通过经纬度获取信息")
                if (lat != null && lon != null) {
                    viewModel.loadHourlyWeather(lon, lat)
                    viewModel.loadDailyWeather(lon, lat)
                } else {
                    viewModel.requestCity("北京市")
                }
            }else {
                // cityName is updated before the request, and the reply then comes back through
                // cityInfoLiveData to loadWeatherByLocation.
                LogUtil.logWarn("WeatherFragment","通过城市名称获取信息 $location")
                cityName = location
                viewModel.requestCity(cityName )
            }
        }
    }

    /**
     * No threadMode is given, so EventBus calls this on the posting thread. It only receives
     * events after initData has registered the fragment.
     */
    @Subscribe
    fun changeLocation(setLocationEvent: SetLocationEvent){
        val locationStr = setLocationEvent.location
        LogUtil.logWarn("axz","WeatherLifeFragment changeLocation定位:$locationStr ")
        if (locationStr.contains(',')) {
            // This takes the same "lon,lat" form as refreshWeather. A coordinate string leaves
            // location and cityName unchanged, and only a plain name overwrites them.
            val (longitude, latitude) = locationStr.split(',')
            val lat = latitude.toDoubleOrNull()
            val lon = longitude.toDoubleOrNull()
            if (lat != null && lon != null) {
                viewModel.loadHourlyWeather(lon, lat)
                viewModel.loadDailyWeather(lon, lat)
            }else {
                viewModel.requestCity("北京市")
            }
        } else {
            location = locationStr
            cityName = locationStr
            viewModel.requestCity(location)
        }
    }

    override fun initData() {
        // The check is needed because EventBus throws when the same subscriber registers twice,
        // and initData may run again on this instance.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        // The observers use the fragment itself as LifecycleOwner, so they are removed when the
        // fragment is destroyed, not when its view is. The city lookup result feeds
        // loadWeatherByLocation, which then triggers the hourly and daily streams below.
        viewModel.cityInfoLiveData.observe(this){
            loadWeatherByLocation(it)
        }
        viewModel.hourlyLiveData.observe(this) { updateHourlyForecast(it) }
        viewModel.dailyLiveData.observe(this) { updateDailyForecast(it) }
        viewModel.cityLiveData.observe(this) { updateCityName(it) }
        viewModel.earlyWarningLiveData.observe(this) { updateWarnings(it) }
        viewModel.proposalLiveData.observe(this) { updateLifeIndex(it) }
        // Two containers go to loadTopAd and one goes to loadSingleAd with a reward ad position,
        // and both calls use the "_weather" tag.
        viewModel.loadTopAd(requireActivity(),requireView().findViewById<NativeAdContainer>(R.id.b)!!,requireView().findViewById<NativeAdContainer>(R.id.c)!!,"_weather" )
        viewModel.loadSingleAd(requireActivity(),
            requireView().findViewById<NativeAdContainer>(R.id.d)!!,
            AdPositions.createRewardAdPosition(requireActivity()),
            "_weather" )
    }

    override fun initEvent() {
        // The refresh starts before the click listeners are bound.
        refreshWeather()
        requireView().findViewById<TextView>(R.id.X1)!!
            .setOnClickListener { onLocationClick(it) }
        requireView().findViewById<ImageView>(R.id.x0)!!.setOnClickListener { onMoreClick(it) }
    }

    /**
     * This sets up the hourly and fifteen-day lists, and the hourly list gets a right-hand gap
     * after every item except the last.
     */
    override fun initView() {
        hoursAdapter = HoursWeatherAdapter()
        requireView().findViewById<RecyclerView>(R.id.Z0)!!.adapter = hoursAdapter

        // getDimension returns a pixel float, and the value is truncated to whole pixels once
        // here.
        val offsetInPx = resources.getDimension(2131166026).toInt()
        requireView().findViewById<RecyclerView>(R.id.Z0)!!.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
                // 获取当前 RecyclerView 的适配器
                val adapter = hoursAdapter

                // 除最后一项外，右侧留出间距
                if (adapter == null || position != adapter.itemCount - 1) {
                    // When the adapter is null, every item gets the gap, because the last position
                    // cannot be known.
                    outRect.left = 0 // 左边偏移
                    outRect.right = offsetInPx // 右边偏移
                }
            }
        })
        fifteenDayAdapter = FifteenWeatherAdapter()
        requireView().findViewById<RecyclerView>(R.id.g1)!!.adapter = fifteenDayAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in initData, so events stop only when the fragment
        // itself is destroyed.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // The show event is logged on every resume, including a return from LocationActivity.
        EventTracker.trackEvent("weather_show")
    }


    override fun getLayoutId(): Int {
        return 2131558514
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning false leaves every key press unhandled by this fragment.
        return false
    }
}
