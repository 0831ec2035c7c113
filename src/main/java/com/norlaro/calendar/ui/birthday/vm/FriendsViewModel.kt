/*
 * Loads the default birthdays from BirthdayRepository on the IO dispatcher and posts them to
 * friendsBirthdayLiveData.
 */
package com.norlaro.calendar.ui.birthday.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norlaro.calendar.birthday.data.BirthdayRepository
import com.norlaro.calendar.dbase.schedule.BirthdayEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FriendsViewModel : ViewModel() {
    val friendsBirthdayLiveData = MutableLiveData<List<BirthdayEntity>>()

    /**
     * 请求默认的朋友生日数据
     */
    fun requestFriendsBirthday() {
        GlobalScope.launch(Dispatchers.IO) {
            val friendsBirthdayBeans = BirthdayRepository.getDefaultBirthdays()
            // postValue hands the list to the main thread; if several loads post before it runs,
            // only the last list is delivered.
            friendsBirthdayLiveData.postValue(friendsBirthdayBeans)
        }
    }
}
