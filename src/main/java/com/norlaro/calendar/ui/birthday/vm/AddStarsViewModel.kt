/*
 * Publishes the star birthday list and today's date as a lunar calendar bean through LiveData, and
 * updates a birthday in the background. The star list comes from a coroutine on the IO dispatcher.
 * The lunar date comes from an RxJava chain, built on the io scheduler and observed on the main
 * thread, whose subscription is held in disposables until onCleared.
 */
package com.norlaro.calendar.ui.birthday.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mimelor.calendarview.bean.Calendar
import com.mimelor.calendarview.util.LunarCalendar
import com.norlaro.calendar.birthday.data.BirthdayRepository
import com.norlaro.calendar.dbase.schedule.BirthdayEntity
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AddStarsViewModel : ViewModel() {
    private val disposables = CompositeDisposable()
    val starsBirthdayLiveData = MutableLiveData<List<BirthdayEntity>>()
    val calendarLiveData = MutableLiveData<Calendar?>()

    /**
     * 请求默认的明星生日数据
     */
    fun requestAllStarBirthday() {
        GlobalScope.launch(Dispatchers.IO) {
            val birthdayBeans = BirthdayRepository.getStarsBirthdays()

            starsBirthdayLiveData.postValue(birthdayBeans)
        }
    }

    fun loadLunarCalendar() {
        val disposable = Observable.create(ObservableOnSubscribe<Calendar> { emitter ->
            val lunarCalendar = Calendar()

            val calendar = java.util.Calendar.getInstance()
            lunarCalendar.year = calendar.get(java.util.Calendar.YEAR)
            // The bean takes a 1-based month, while java.util.Calendar's month is 0-based.
            lunarCalendar.month = calendar.get(java.util.Calendar.MONTH) + 1
            lunarCalendar.day = calendar.get(java.util.Calendar.DAY_OF_MONTH)

            LunarCalendar.setupLunarCalendar(lunarCalendar)
            emitter.onNext(lunarCalendar)
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    calendarLiveData.postValue(it)
                }, {
                    // Any failure reaches observers as a null value.
                    calendarLiveData.postValue(null)
                    it.printStackTrace()
                })
        disposables.add(disposable)
    }

    override fun onCleared() {
        // Disposes a load still in flight, so it posts nothing after the ViewModel is cleared.
        disposables.clear()
        super.onCleared()
    }

    fun updateBirthDay(birthdayBean: BirthdayEntity) {
        // Runs on the IO dispatcher, and nothing is posted back when the update ends.
        GlobalScope.launch(Dispatchers.IO) {
            BirthdayRepository.updateBirthday(birthdayBean)
        }
    }
}
