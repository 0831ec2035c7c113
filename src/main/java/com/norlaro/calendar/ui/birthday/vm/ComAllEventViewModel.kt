/*
 * Merges the default and enabled birthdays into one list, sorts it by days until the next birthday
 * and posts it through allEventsLiveData.
 */
package com.norlaro.calendar.ui.birthday.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norlaro.calendar.birthday.data.BirthdayRepository
import com.norlaro.calendar.dbase.schedule.BirthdayEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ComAllEventViewModel : ViewModel() {
    // 获取用户自定义和默认事件
    val allEventsLiveData = MutableLiveData<List<BirthdayEntity>>()

    private val allEvents: MutableList<BirthdayEntity> = mutableListOf()

    fun requestData() {
        GlobalScope.launch(Dispatchers.IO) {
            // The lock keeps overlapping requests from interleaving their clear and add steps on
            // the shared list.
            synchronized(allEvents) {
                allEvents.clear()

                val defaultBirthdayBeans = BirthdayRepository.getDefaultBirthdays()  // 默认数据
                val userBirthdayBeans = BirthdayRepository.getEnabledBirthdays()  // 启用数据
                allEvents.addAll(defaultBirthdayBeans)
                allEvents.addAll(userBirthdayBeans)
                // 按照距离下次生日进行排序
                val comparator = EventDateComparator()
                // sortedWith is stable and returns a copy. Ties keep defaults before enabled ones,
                // and an entity present in both lists appears twice.
                val sortedEvents = allEvents.sortedWith(comparator)
                allEventsLiveData.postValue(sortedEvents)
            }
        }
    }
}
