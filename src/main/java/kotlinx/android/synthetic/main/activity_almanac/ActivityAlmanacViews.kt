/*
 * The views of layout activity_almanac as the Kotlin Android Extensions plugin (which this build
 * does not run) gave them to an Activity: one property per id AlmanacActivity uses.
 */
package kotlinx.android.synthetic.main.activity_almanac

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.norlaro.calendar.R

/**
 * Each property read searches the view tree again, with no caching. If the id is missing, the !!
 * throws NullPointerException rather than returning null.
 */
private fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)!!

/**
 * Reading a property in a loop costs one tree search per read, so keeping the result in a local
 * saves repeated lookups.
 */
val Activity.tv_calendar_name: TextView get() = view(R.id.tv_calendar_name)
val Activity.tv_zodiac: TextView get() = view(R.id.tv_zodiac)
val Activity.tv_week: TextView get() = view(R.id.tv_week)
val Activity.tv_week_of_year: TextView get() = view(R.id.tv_week_of_year)
val Activity.tv_zodiac_sign: TextView get() = view(R.id.tv_zodiac_sign)
val Activity.tv_constellation: TextView get() = view(R.id.tv_constellation)
val Activity.tv_asp_dos: TextView get() = view(R.id.tv_asp_dos)
val Activity.tv_asp_donts: TextView get() = view(R.id.tv_asp_donts)
val Activity.tv_asp_five_elements: TextView get() = view(R.id.tv_asp_five_elements)
val Activity.tv_asp_duty_god: TextView get() = view(R.id.tv_asp_duty_god)
val Activity.tv_asp_provoke_influence: TextView get() = view(R.id.tv_asp_provoke_influence)
val Activity.tv_asp_te_constellation: TextView get() = view(R.id.tv_asp_te_constellation)
val Activity.tv_asp_fetus_god: TextView get() = view(R.id.tv_asp_fetus_god)
val Activity.tv_asp_auspicious_god_dos: TextView get() = view(R.id.tv_asp_auspicious_god_dos)
val Activity.tv_asp_pengzu_taboo: TextView get() = view(R.id.tv_asp_pengzu_taboo)
val Activity.tv_asp_twelve_god: TextView get() = view(R.id.tv_asp_twelve_god)
val Activity.tv_asp_evil_god_donts: TextView get() = view(R.id.tv_asp_evil_god_donts)
val Activity.tv_xishen: TextView get() = view(R.id.tv_xishen)
val Activity.tv_caishen: TextView get() = view(R.id.tv_caishen)
val Activity.tv_fushen: TextView get() = view(R.id.tv_fushen)
/**
 * These two are typed as plain View, so only View members are available on them without a cast.
 */
val Activity.iv_calendar: View get() = view(R.id.iv_calendar)
val Activity.iv_back: View get() = view(R.id.iv_back)
