/*
 * Loads the enabled birthdays from BirthdayRepository on the IO dispatcher and posts them to
 * addStarsBirthdayLiveData.
 */
package com.norlaro.calendar.ui.birthday.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norlaro.calendar.birthday.data.BirthdayRepository
import com.norlaro.calendar.dbase.schedule.BirthdayEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class StarsBirthdayViewModel : ViewModel() {
    val addStarsBirthdayLiveData = MutableLiveData<List<BirthdayEntity>>()

    /**
     * 请求已添加的明星生日数据
     */
    fun requestAddStarsBirthday() {
        GlobalScope.launch(Dispatchers.IO) {
            // These are the same enabled birthdays that ComAllEventViewModel merges with the
            // defaults, posted here unsorted.
            val addStarBirthdays = BirthdayRepository.getEnabledBirthdays()

            addStarsBirthdayLiveData.postValue(addStarBirthdays)
        }
    }
}
