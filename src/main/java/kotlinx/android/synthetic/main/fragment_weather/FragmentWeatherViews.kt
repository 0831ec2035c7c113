/*
 * The views of layout fragment_weather as the Kotlin Android Extensions plugin (which this build
 * does not run) gave them to a Fragment: one property per id WeatherFragment uses. tv_city_name is
 * read after the view may be gone, so it is null then, as the plugin gave it.
 */
package kotlinx.android.synthetic.main.fragment_weather

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.mimelor.calendarview.view.CalendarView
import com.norlaro.calendar.R
import com.norlaro.calendar.ui.calendar.view.week.WeatherWeekViewPager
import com.norlaro.calendar.ui.splash.fragment.NativeAdContainer

/**
 * requireView throws outside the fragment's view lifetime, and the !! throws when the id is
 * missing.
 */
private fun <T : View> Fragment.view(id: Int): T = requireView().findViewById<T>(id)!!

/**
 * Here view is the Fragment's own view property, not the private helper. It is null before
 * onCreateView and after onDestroyView, so this getter returns null there instead of throwing, and
 * callers must handle null.
 */
val Fragment.tv_city_name: TextView? get() = view?.findViewById(R.id.tv_city_name)
/**
 * This and every property below go through the throwing helper, so reading them in a callback that
 * can outlive the view crashes.
 */
val Fragment.rv_hours: RecyclerView get() = view(R.id.rv_hours)
/**
 * The four ad containers are separate lookups, and each must be of the custom NativeAdContainer
 * class in the layout.
 */
val Fragment.adContainer1: NativeAdContainer get() = view(R.id.adContainer1)
val Fragment.adContainer2: NativeAdContainer get() = view(R.id.adContainer2)
val Fragment.adContainer3: NativeAdContainer get() = view(R.id.adContainer3)
val Fragment.adContainer4: NativeAdContainer get() = view(R.id.adContainer4)
val Fragment.adScreen: FrameLayout get() = view(R.id.adScreen)
val Fragment.ll_location: LinearLayout get() = view(R.id.ll_location)
/**
 * A custom ViewPager class; the layout element must be exactly this type, or the read throws
 * ClassCastException.
 */
val Fragment.week_vp: WeatherWeekViewPager get() = view(R.id.week_vp)
/**
 * The calendar widget comes from a separate library package; its id in this layout must match
 * R.id.calendarView_home.
 */
val Fragment.calendarView_home: CalendarView get() = view(R.id.calendarView_home)
val Fragment.tvGregorianDate: TextView get() = view(R.id.tvGregorianDate)
val Fragment.tvGregorianDetailDate: TextView get() = view(R.id.tvGregorianDetailDate)
val Fragment.tvGregorianDetailDateWeek: TextView get() = view(R.id.tvGregorianDetailDateWeek)
/**
 * Typed as TextView like most of the labels, so the layout must not change it to another view
 * class.
 */
val Fragment.tv_empty: TextView get() = view(R.id.tv_empty)
val Fragment.rv_schedule: RecyclerView get() = view(R.id.rv_schedule)
val Fragment.tvRecentBirthday: TextView get() = view(R.id.tvRecentBirthday)
val Fragment.rvBirthdays: RecyclerView get() = view(R.id.rvBirthdays)
val Fragment.tvLunarDate: TextView get() = view(R.id.tvLunarDate)
val Fragment.tvLunar: TextView get() = view(R.id.tvLunar)
val Fragment.tvWeek: TextView get() = view(R.id.tvWeek)
val Fragment.tvChineseZodiac: TextView get() = view(R.id.tvChineseZodiac)
val Fragment.tvConstellation: TextView get() = view(R.id.tvConstellation)
val Fragment.tvSuit: TextView get() = view(R.id.tvSuit)
val Fragment.tvUnSuit: TextView get() = view(R.id.tvUnSuit)
val Fragment.tvFiveElements: TextView get() = view(R.id.tvFiveElements)
val Fragment.tvDuty: TextView get() = view(R.id.tvDuty)
val Fragment.tvInfluence: TextView get() = view(R.id.tvInfluence)
val Fragment.tvZodiacDetail: TextView get() = view(R.id.tvZodiacDetail)
val Fragment.tvFetalSpirit: TextView get() = view(R.id.tvFetalSpirit)
val Fragment.tvLucky: TextView get() = view(R.id.tvLucky)
val Fragment.tvAvoid: TextView get() = view(R.id.tvAvoid)
val Fragment.tvTwelveGod: TextView get() = view(R.id.tvTwelveGod)
val Fragment.tvInauspicious: TextView get() = view(R.id.tvInauspicious)
val Fragment.tv_fortune_god: TextView get() = view(R.id.tv_fortune_god)
val Fragment.tv_blessing_spirit: TextView get() = view(R.id.tv_blessing_spirit)
val Fragment.tv_happy_spirit: TextView get() = view(R.id.tv_happy_spirit)
