/*
 * Saves or updates a friend's birthday through BirthdayRepository without waiting for the result.
 */
package com.norlaro.calendar.ui.birthday.vm

import androidx.lifecycle.ViewModel
import com.norlaro.calendar.birthday.data.BirthdayRepository
import com.norlaro.calendar.dbase.schedule.BirthdayEntity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AddFriendViewModel : ViewModel() {

    //数据入库
    fun addFriendBirthday(birthdayBean: BirthdayEntity) {
        // GlobalScope with no dispatcher runs the save on Dispatchers.Default, and the call
        // returns before the save finishes.
        GlobalScope.launch {
            BirthdayRepository.saveBirthday(birthdayBean)
        }
    }

    /**
     * 更新数据
     */
    fun updateFriendBirthday(birthdayBean: BirthdayEntity) {
        GlobalScope.launch {
            BirthdayRepository.updateFriendsBirthday(birthdayBean)
        }
    }
}
