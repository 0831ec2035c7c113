/*
 * Backs a ViewPager with one fragment per title in birthday_page_titles. The page count follows
 * that array, while getItem sends any position beyond 1 to the famous people page.
 */
package com.norlaro.calendar.ui.birthday.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.norlaro.calendar.R
import com.norlaro.calendar.ui.birthday.fragment.AllEventFragment
import com.norlaro.calendar.ui.birthday.fragment.FriendsBirthFragment
import com.norlaro.calendar.ui.birthday.fragment.StarsBirthdayFragment

/**
 * The birthday book's pages: 0 all birthdays, 1 friends, 2 famous people.
 */
class BirthdayPageAdapter(context: Context, fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val titles = context.resources.getStringArray(R.array.birthday_page_titles)

    override fun getCount(): Int = titles.size

    /**
     * FragmentPagerAdapter asks for an item only when no fragment exists yet for that position, so
     * returning a fresh instance each time is expected.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> AllEventFragment.newInstance()
        1 -> FriendsBirthFragment.newInstance()
        else -> StarsBirthdayFragment.newInstance()
    }

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
