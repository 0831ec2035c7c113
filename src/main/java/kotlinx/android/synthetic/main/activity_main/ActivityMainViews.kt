/*
 * The views of layout activity_main as the Kotlin Android Extensions plugin (which this build does
 * not run) gave them to an Activity: one property per id MainActivity uses.
 */
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.norlaro.calendar.R
import com.norlaro.calendar.ui.main.MainTab

val Activity.viewPge2: ViewPager2 get() = findViewById(R.id.viewPge2)
val Activity.mainTab: MainTab get() = findViewById(R.id.mainTab)
val Activity.adScreen_main: ViewGroup get() = findViewById(R.id.adScreen_main)
val Activity.clAddBirthday: View get() = findViewById(R.id.clAddBirthday)
val Activity.clAddEvent: View get() = findViewById(R.id.clAddEvent)
val Activity.containerBg: View get() = findViewById(R.id.containerBg)
