/*
 * Loads calendar data off the main thread with RxJava and publishes it through two LiveData fields
 * for the UI to observe. clickDay turns a selected day into its string form, queries
 * ScheduleRepository with it on the io scheduler and posts the events to todaySReminder, or posts
 * null when no day is given. queryScheme turns each stored "year/month/day" scheme entry into a
 * marked Calendar keyed by its string form and posts the map to schemeMLS. The two fields are
 * filled independently.
 */
package com.norlaro.calendar.ui.calendar.vm

import android.annotation.SuppressLint
import android.graphics.Color

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.mimelor.calendarview.bean.Calendar
import com.mimelor.calendarview.event.bean.EventBean
import com.norlaro.calendar.ui.calendar.data.ScheduleRepository
import com.norlaro.calendar.ui.calendar.data.SchemeRepository

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CalendarViewModel : ViewModel() {

    private val TAG = "CalendarViewModel"

    /**
     * Events for the last clicked day; null means no day was given.
     */
    var todaySReminder = MutableLiveData<ArrayList<EventBean>?>()
    /**
     * Keys are Calendar.toString() of each marked day, so a lookup must use a Calendar built the
     * same way.
     */
    var schemeMLS = MutableLiveData<Map<String, Calendar>?>()

    /**
     * Besides the given color and text, the day always gets an empty Scheme plus two green
     * labelled scheme entries.
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int, color: Int, text: String): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color //如果单独标记颜色、则会使用这个颜色
        calendar.scheme = text
        val scheme = Calendar.Scheme()
        calendar.addScheme(scheme)
        calendar.addScheme(0xFF008800.toInt(), "假")
        calendar.addScheme(0xFF008800.toInt(), "节")
        return calendar
    }


    @SuppressLint("CheckResult")
    fun clickDay(calendar: Calendar?) {
        calendar?.let {
            Observable
                    .create<ArrayList<EventBean>> { emitter ->
                        val date = it.toString()
                        // schedule 数据库查询
                        val eventBeans = ScheduleRepository.queryEvents(date)
                        // A single emission carries the result; if the query throws, the error
                        // callback only prints it and todaySReminder keeps its old value.
                        emitter.onNext(eventBeans)
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        todaySReminder.postValue(it)
                    }, {
                        it?.printStackTrace()
                    })
        } ?: let {
            // Posting null lets observers clear the shown events.
            todaySReminder.postValue(null)
        }
    }


    @SuppressLint("CheckResult")
    fun queryScheme(calendar: Calendar?) {
        calendar ?: return
        // This query runs on the calling thread; only the parsing below moves to the io scheduler.
        val schemeList = SchemeRepository.queryAllScheme()
        Observable
                .create<Map<String, Calendar>> {
                    val map = HashMap<String, Calendar>()
                    // A timestamp with fewer than three parts or a non-numeric part throws here,
                    // which ends the loop. Entries already added stay, and the partial map is
                    // still emitted.
                    try {
                        // schemeTimestamp format: year/month/day
                        for (index in schemeList.indices) {
                            val year = Integer.parseInt(schemeList[index].schemeTimestamp.split("/")[0])
                            val month = Integer.parseInt(schemeList[index].schemeTimestamp.split("/")[1])
                            val day = Integer.parseInt(schemeList[index].schemeTimestamp.split("/")[2])
                            // Entries named "xiu" get blue with "休"; every other name gets red
                            // with "班".
                            if (schemeList[index].schemeName == "xiu") {
                                map[getSchemeCalendar(year, month, day, Color.parseColor("#2BADFF"), "休").toString()] = getSchemeCalendar(year, month, day, Color.parseColor("#2BADFF"), "休")
                            } else {
                                map[getSchemeCalendar(year, month, day, Color.parseColor("#FF4545"), "班").toString()] = getSchemeCalendar(year, month, day, Color.parseColor("#FF4545"), "班")
                            }
                        }
                    } catch (e: Exception) {
                    }
                    it.onNext(map)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    schemeMLS.postValue(it)
                }, {
                    // A failure in the stream clears schemeMLS by posting null.
                    schemeMLS.postValue(null)
                    it?.printStackTrace()
                })
    }
}
