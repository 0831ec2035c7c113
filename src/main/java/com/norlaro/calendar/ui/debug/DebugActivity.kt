/*
 * Hosts a debug screen: a four-column grid of text tiles, one per label in items, where each tap
 * is matched by its label to open an SDK page, load an ad and show it in mSplashsContainer, show
 * tracking values in a toast, fire a custom-scheme intent, or load a floating native ad. A
 * horizontal list beside it shows daily forecast data. fetchWeather asks weatherViewModel for
 * forecasts by coordinates or by city name, and the dailyLiveData observer builds a new
 * HourLineAdapter for each non-null list. The lateinit views are looked up in initView and
 * initEvent, so those calls must run before any tap or emission reads them.
 */
package com.norlaro.calendar.ui.debug

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.norlaro.calendar.base.activity.BaseActivity
import com.norlaro.calendar.common.util.StringUtils
import com.norlaro.calendar.libs.BuyTrackProxy
import com.norlaro.calendar.libs.ad.position.AdPosition
import com.norlaro.calendar.libs.ads.`in`.Ad
import com.norlaro.calendar.libs.adcontroller.AdController
import com.norlaro.calendar.libs.adcontroller.AdListener
import com.norlaro.calendar.libs.adcontroller.AdPositions
import com.norlaro.calendar.log.logError
import com.norlaro.calendar.log.logWarn
import com.norlaro.calendar.ui.debug.view.HourLineAdapter
import com.norlaro.calendar.ui.splash.fragment.NativeAdContainer
import com.norlaro.calendar.ui.weatherday.utils.WeatherUtil
import com.norlaro.calendar.ui.weatherday.vm.WeatherViewModel
import com.kwad.sdk.R
import com.qq.e.comm.DownloadService
import com.sdk.statistic.StatisticsManager
import e.d.a.a.a
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class DebugActivity : BaseActivity() {
    /**
     * Registered as a property initializer, so the callback exists from construction, which the
     * Activity Result API requires before the activity reaches STARTED. Only RESULT_OK results are
     * examined.
     */
    private val activityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            // data may be null even on RESULT_OK, so the safe call leaves resultTag null in that
            // case.
            val data = result.data
            val resultTag = data?.getStringExtra("request_tag")
        }
    }

    lateinit var mRv: RecyclerView
    lateinit var mRv2: RecyclerView
    /**
     * Tile labels in grid order. Clicks are matched against these exact strings, so renaming a
     * label here needs the same change in its when branch, or tapping that tile does nothing.
     */
    val items: MutableList<String> = ArrayList<String>().apply {
        add("打开穿山甲聚合调试")
        add("插屏广告加载")
        add("加载开屏广告")
        add("打开广点通下载")
        add("scheme调用")
        add("广告ab")
        add("买量信息")
        add("加载开屏广告二次")
        add("加载插屏广告504")
        add("悬浮信息流")
    }
    private lateinit var mHourLineAdapter: HourLineAdapter
    lateinit var mSplashsContainer: FrameLayout
    /**
     * Constructed directly on first access, so each DebugActivity instance gets its own
     * WeatherViewModel.
     */
    private val weatherViewModel by lazy { WeatherViewModel() }
    override fun getLayoutId(): Int {
        return 2131558428
    }

    override fun initData() {
    }

    /**
     * Read once while the activity object is constructed, then refreshed by fetchWeather whenever
     * the selected city is non-empty.
     */
    private var cityName: String = WeatherUtil.getSelectedCity()

    /**
     * Picks the request by the shape of the selected city: text with a comma is read as longitude
     * then latitude and drives the hourly and daily forecasts, text without one is sent as a city
     * name, and an empty or null selection sends nothing.
     */
    private fun fetchWeather() {
        if (!StringUtils.isEmptyOrNull(WeatherUtil.getSelectedCity())) {
            cityName = WeatherUtil.getSelectedCity()
            if (cityName.contains(',')) {
                val split = cityName.split(',')
                val lng = split[0]
                val lat = split[1]
                val dLng = lng.toDoubleOrNull()
                val dLat = lat.toDoubleOrNull()
                logWarn("WeatherFragment", "通过经纬度获取信息")
                if (dLng != null && dLat != null) {
                    weatherViewModel.requestHourlyForecast(dLng, dLat)
                    weatherViewModel.requestDailyForecast(dLng, dLat)
                } else {
                    // Fallback when either coordinate fails to parse: weather is requested for one
                    // fixed city name.
                    weatherViewModel.requestCityWeather("北京市")

                }
            } else{
                logWarn("WeatherFragment", "通过城市名称获取信息 $cityName")
                weatherViewModel.requestCityWeather(cityName)

            }
        }
    }

    override fun initEvent() {
        fetchWeather()
        mRv2 =
            findViewById(2131362091)
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        mRv2.layoutManager = manager
        // The observer is bound to this activity's lifecycle. Every non-null list replaces the
        // adapter with a fresh HourLineAdapter, while a null list sends the fixed-city request
        // instead.
        weatherViewModel.dailyLiveData.observe(this) { list ->
            logWarn("HourLineAdapter", "initData: $list")
            if (list != null) {
                mHourLineAdapter = HourLineAdapter(this, list)
                mRv2.adapter = mHourLineAdapter
            } else {
                weatherViewModel.requestCityWeather("北京市")
            }
        }

    }


    override fun initView() {
        mSplashsContainer = findViewById<FrameLayout>(
            2131363329
        )
        mRv =
            findViewById(2131362090)
        // Four tiles per row, so the ten labels fill rows of 4, 4 and 2.
        mRv.layoutManager = GridLayoutManager(this, 4)
        mRv.setHasFixedSize(true)
        mRv.addItemDecoration(object : ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Offsets are in pixels: 1 px on the left, top and right and a 20 px gap below, so
                // neighbouring tiles sit 2 px apart.
                val left = 1
                val right = 1
                val bottom = 20
                outRect.set(left, 1, right, bottom)
            }
        })
        mRv.adapter = object : Adapter<ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                val textView = TextView(this@DebugActivity)
                // Minimum height is in pixels, while textSize uses sp, the unit of
                // TextView.setTextSize(float).
                textView.setMinHeight(300)
                textView.textSize = 18f
                textView.setTextColor(textView.resources.getColor(R.color.white))
                textView.setBackgroundColor(textView.resources.getColor(2131099732))
                // Every holder wraps a TextView, which bindText needs in order to show the label.
                return DebugViewHolder(textView)
            }

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                (holder as DebugViewHolder).bindText(items.get(position))
                // The listener captures the position at bind time and is replaced on every rebind,
                // so it always reads the label this holder currently shows.
                holder.itemView.setOnClickListener(View.OnClickListener { v: View? ->
                    when (items.get(position)) {
                        "打开广点通下载" -> {
                            DownloadService.enterAPPDownloadListPage(this@DebugActivity)
                        }

                        "打开穿山甲聚合调试" -> {
                            // Passes a NoOpImageLoader, whose loadImage does nothing.
                            a.a(
                                this@DebugActivity,
                                NoOpImageLoader()
                            )
                        }

                        "广告ab" -> {
                            Toast.makeText(
                                this@DebugActivity,
                                "oaid: " + StatisticsManager.instance.getOaid(),
                                Toast.LENGTH_LONG
                            ).show()
                        }

                        "买量信息" ->{
                            // Shows BuyTrackProxy's readiness flag and campaign value together in
                            // one long toast.
                            Toast.makeText(
                                this@DebugActivity,
                                "买量=" + BuyTrackProxy.isReady() + " camp=" + BuyTrackProxy.getCampaign(),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        "scheme调用" ->{
                            // Sends ACTION_VIEW with a fixed custom-scheme URI, so what opens
                            // depends on which installed app handles that scheme.
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("openapp.demoapp://virtual?params=sub")
                                )
                            )
                        }


                        "加载插屏广告504", "插屏广告加载" -> {
                            // Both interstitial labels share this branch, so the log names the 504
                            // label even when "插屏广告加载" was tapped.
                            logWarn("DebugActivity", "click: 加载插屏广告504")
                            // A new AdController is made for each tap. The three ad branches
                            // differ only in which AdPositions factory supplies the position.
                            AdController()
                                .forceLoadAd(
                                    AdPositions.createInsertScreenAdPosition(this@DebugActivity),
                                    object : AdListener<Ad> {
                                        override fun onAdLoadFail(
                                            adPosition: AdPosition?,
                                            code: Int,
                                            msg: String?
                                        ) {
                                            // A failure is only logged with its message; code and
                                            // adPosition are not used.
                                            logError("DebugActivity", "onAdError: $msg")
                                        }

                                        override fun onAdLoaded(ad: Ad?) {
                                            logError("DebugActivity", "onAdLoaded: ")
                                            // A null ad is skipped. Otherwise the ad is shown
                                            // inside mSplashsContainer, which initView sets before
                                            // the adapter is attached.
                                            ad?.showAd(this@DebugActivity, mSplashsContainer)
                                        }

                                    }
                                )
                        }

                        "加载开屏广告二次" -> {
                            // Second-open position, with the same log-and-show handling as the
                            // interstitial branch.
                            AdController()
                                .forceLoadAd(
                                    AdPositions.createSecondOpenAdPosition(this@DebugActivity),
                                    object : AdListener<Ad> {
                                        override fun onAdLoadFail(
                                            adPosition: AdPosition?,
                                            code: Int,
                                            msg: String?
                                        ) {
                                            logError("DebugActivity", "onAdError: $msg")
                                        }

                                        override fun onAdLoaded(ad: Ad?) {
                                            logError("DebugActivity", "onAdLoaded: ")
                                            ad?.showAd(this@DebugActivity, mSplashsContainer)
                                        }

                                    }
                                )
                        }

                        "加载开屏广告" -> {
                            // Open position, with the same load, log and show handling as the
                            // other ad branches.
                            AdController()
                                .forceLoadAd(
                                    AdPositions.createOpenAdPosition(this@DebugActivity),
                                    object : AdListener<Ad> {
                                        override fun onAdLoadFail(
                                            adPosition: AdPosition?,
                                            code: Int,
                                            msg: String?
                                        ) {
                                            logError("DebugActivity", "onAdError: $msg")
                                        }

                                        override fun onAdLoaded(ad: Ad?) {
                                            logError("DebugActivity", "onAdLoaded: ")
                                            ad?.showAd(this@DebugActivity, mSplashsContainer)
                                        }

                                    }
                                )
                        }
                        "悬浮信息流" -> {
                            // Looked up on every tap by an id from the app's own R class.
                            val nativeAdContainer = findViewById<NativeAdContainer>(com.norlaro.calendar.R.id.adSuspension_dug)
                            // weatherViewModel loads the banner into that container, with this
                            // activity as the context.
                            weatherViewModel.loadBannerAd(this@DebugActivity,nativeAdContainer)

                        }
                    }
                })
            }

            // The count follows items, so adding a label adds a tile, but the tile needs a
            // matching when branch to react to taps.
            override fun getItemCount(): Int {
                return items.size
            }

            inner class DebugViewHolder(private val view: View) : ViewHolder(view) {
                fun bindText(str: String) {
                    // The type check avoids a cast failure for other view types, though
                    // onCreateViewHolder only ever supplies TextViews.
                    if (view is TextView) {
                        (view as TextView).text = str
                    }
                }
            }
        }
        lifecycleScope.launch {
            flowOf(0, 1)
                .filter { true }
                .flatMapLatest {
                    flowOf("a", "b")
                }.onEach {

                }.collect()
        }
    }
}
