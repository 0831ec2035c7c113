/*
 * Gathers calendar-provider events, birthdays and locally loaded holidays into EventBean lists for
 * the calendar screens. The no-argument queryEvents() is the hub: when both calendar permissions
 * are held, it reads provider events, prunes stale birthday entries and stores the list in
 * scheduleCache, which insert, update and delete reload after writing. The ranged queryEvents
 * overload loads provider events, birthdays and holidays concurrently on the IO dispatcher. It
 * then filters and converts each into EventBean, adds a today placeholder, sorts by month and day,
 * and memoizes the result in cache under a start:end key. Holiday days are expanded once, when the
 * object is first used.
 */
package com.norlaro.calendar.ui.calendar.data

import android.Manifest
import android.widget.Toast
import com.mimelor.calendarview.event.CalendarEvent
import com.mimelor.calendarview.event.bean.EventBean
import com.mimelor.calendarview.event.util.DateFormatUtils
import com.norlaro.calendar.R
import com.norlaro.calendar.application.MainApplication
import com.norlaro.calendar.log.logInfo
import com.norlaro.calendar.birthday.data.BirthdayRepository
import com.norlaro.calendar.dbase.schedule.BirthdayEntity
import com.norlaro.calendar.ui.calendar.bean.ScheduleEvent
import com.norlaro.calendar.ui.calendar.cache.ScheduleCache
import com.norlaro.calendar.ui.schedule.adapter.ScheduleAdapter
import com.norlaro.calendar.ui.schedule.bean.HolidaysBean
import com.norlaro.calendar.ui.weatherday.utils.LocalDataLoader
import com.permissionx.guolindev.PermissionX
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ScheduleRepository {
    private const val TAG:String="ScheduleRepository"
    /**
     * Holds the last provider query result. queryEvents() falls back to it when permissions are
     * missing or the query throws.
     */
    var scheduleCache:ScheduleCache= ScheduleCache(LinkedList())
    /**
     * Captured once at object initialization, so it does not roll over to a new day while the
     * process lives. It is compared as text against yyyy-MM-dd range bounds.
     */
    private val currentDay =  getCurrentDate()
    private val currentDayLong =  DateFormatUtils.str2Long(getCurrentDate(),"yyyy-MM-dd")
    /**
     * Keyed by "start:end" range strings. Entries are written by the ranged queryEvents, and
     * nothing in this object removes them.
     */
    val cache: MutableMap<String, List<EventBean>> = ConcurrentHashMap()
    /**
     * Every holiday is expanded to one bean per day, computed once from LocalDataLoader at
     * initialization.
     */
    private val formattedHolidays=getFormattedHolidayss()

    fun addCurrentDayEventIfNeeded(
        eventBeans: MutableList<EventBean>,
        startDate: String,
        endDate: String
    ) {
        // Fixed-width, zero-padded yyyy-MM-dd strings sort lexicographically in date order, so
        // plain string comparison tests whether today falls inside the inclusive range.
        if (currentDay >= startDate && currentDay <= endDate) {
            if (!eventBeans.any {
                    DateFormatUtils.long2Str(
                        it.startDate.toLong(),
                        "yyyy-MM-dd"
                    ) == currentDay
                }) {
                // The placeholder is added only when no event already starts today, so the day
                // still shows an entry. Its final position is decided by the caller's sort, not by
                // index 0.
                val currentDayEvent = EventBean().apply {
                    title = "今日暂无事件"
                    this.startDate = currentDayLong.toString()
                    this.endDate = currentDayLong.toString()
                }
                eventBeans.add(0, currentDayEvent)
            }
        }
    }
    private fun addDays(date: Date, days: Long): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.add(Calendar.DATE, days.toInt())
        return calendar.time
    }
    /**
     * Counts whole days by truncating division of the millisecond gap. Endpoints parsed at
     * midnight by parseDate give exact counts; for example, three days apart returns 3.
     */
    private fun differenceInDays(date1: Date, date2: Date): Long {
        val diffInMillis = date2.time - date1.time
        return diffInMillis / (1000 * 60 * 60 * 24)
    }
    fun filterEvents(eventBeans: List<EventBean>, startDate: String, endDate: String): List<EventBean> {
        // Keeps events whose start day lies in the inclusive range and drops any whose title
        // contains the birthday tip text, while a null title is kept. A missing endDate is filled
        // with startDate on the input bean itself. mapNotNull never drops anything, because the
        // lambda always returns the bean.
        return eventBeans.filter { DateFormatUtils.long2Str(it.startDate.toLong(), "yyyy-MM-dd") in (startDate..endDate) }
            .filter { it.title?.contains(ScheduleAdapter.birthdayEventTips) != true }
            .mapNotNull {
                if (it.endDate==null){
                    it.endDate=it.startDate
                }
                it
            }
    }
    fun filterHolidaysByDateRange(startDate: String, endDate: String): List<HolidaysBean> {
        // Uses an inclusive string range over yyyy-MM-dd dates to select from the precomputed
        // per-day list.
        return formattedHolidays.filter { it.startDate in startDate..endDate }
    }
    private fun formatDate(date: Date): String {
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return formatter.format(date)
    }
    private fun getCurrentDate(): String {
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return formatter.format(Date())
    }
    private fun getFormattedHolidayss(): List<HolidaysBean> {
        val formattedDates = mutableListOf<HolidaysBean>()
        val holidays = LocalDataLoader.getHolidays()
        holidays.forEach { holiday ->
            val startDate = parseDate(holiday.startDate)
            val endDate = parseDate(holiday.endDate)
            // The length is inclusive: start and end two days apart give 2 + 1 = 3. That produces
            // three beans whose names carry the day index and the total, while a one-day holiday
            // keeps its plain name.
            val duration = differenceInDays(startDate, endDate) + 1
            (1..duration).forEach { day ->
                formattedDates.add(
                    HolidaysBean(
                        holiday.id,
                        if (duration==1L)holiday.festivalName else holiday.festivalName +"\n(第${day}天,共${duration}天)",
                        formatDate(addDays(startDate, (day - 1).toLong())),
                        "",
                        holiday.backgroundType
                    )
                )
            }
        }
        return formattedDates
    }
    private fun isHasCalendarWrPermission():Boolean{
        return PermissionX.isGranted(MainApplication.getAppContext(),Manifest.permission.READ_CALENDAR)&&
                PermissionX.isGranted(MainApplication.getAppContext(),Manifest.permission.WRITE_CALENDAR)
    }
    private fun parseDate(dateStr: String): Date {
        val parser = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // Throws if the text does not parse as yyyy-MM-dd.
        return parser.parse(dateStr)!!
    }
    fun queryEvents(): LinkedList<EventBean> {
        try {
            if(isHasCalendarWrPermission()){
                //查询所有事件
                val events=CalendarEvent.queryEvents()
                //按照生日ID进行排序
                events.apply {
                    if (events.size>1){
                        sortBy {
                            it.birthdayId
                        }
                    }
                }
                //删除开始时间已超过2天的生日事件
                val currentTimeMillis = System.currentTimeMillis()
                val twoDaysInMillis = TimeUnit.DAYS.toMillis(2)
                val customBirthdayStr=MainApplication.getAppContext().resources.getString(R.string.birthday_event_tips)
                val iterator:MutableIterator<EventBean> = events.iterator()
                while (iterator.hasNext()) {
                    val element = iterator.next()
                    try {
                        // Deletes only birthday-type entries (scheduleType "2") whose title
                        // contains the birthday tip resource and whose start is more than two days
                        // before now. Removal goes through the iterator so the list can change
                        // during the loop, and each entry is also deleted from the calendar
                        // provider. A failure on one element is caught, so the rest are still
                        // checked.
                        if (element.scheduleType=="2" && element.title!!.contains(customBirthdayStr) && element.startDate.toLong() + twoDaysInMillis < currentTimeMillis) {
                            iterator.remove()
                            CalendarEvent.deleteEventById(element.id!!)
                        }
                    }catch (ex:Exception){
                        ex.printStackTrace()
                    }
                }
                // Callers get a copy while the cache keeps the pruned list itself, so changes to
                // the returned list do not reach the cache.
                val result=LinkedList(events)
                scheduleCache.eventBeans=events
                return result
            }
        }catch (e:Exception){
           e.printStackTrace()
        }
        // Without both calendar permissions, or after a failure, this returns a copy of whatever
        // the cache already holds.
        return LinkedList(scheduleCache.eventBeans)
    }
    /**
     * Birthday entities become scheduleType "2" beans whose startDate is the stored timestamp.
     * endDate is not assigned here.
     */
    fun transformBirthdayEvents(list: List<BirthdayEntity>): List<EventBean> {
        return list.map {
            EventBean().apply {
                title = it.name
                startDate = it.birthdayTimestamp
                birthdayType = it.friendType
                scheduleType="2"
                portraitPath=it.portraitPath
                isGregorian=it.isGregorian
                autoId=it.id
            }
        }
    }

    /**
     * Holidays become scheduleType "3" beans. The date is converted to epoch milliseconds, and the
     * background type is carried in birthdayType.
     */
    fun transformHolidayEvents(list:List<HolidaysBean>):List<EventBean>{
        return list.map {
            EventBean().apply {
                title=it.festivalName
                startDate=DateFormatUtils.str2Long(it.startDate,"yyyy-MM-dd").toString()
                scheduleType="3"
                birthdayType=it.backgroundType
            }
        }
    }

    fun deleteCalendar(eventBean: EventBean){
        val deleteEventById = CalendarEvent.deleteEventById(eventBean.id!!)
        // The provider cache is reloaded only when deleteEventById returns 0.
        if (deleteEventById==0){
            scheduleCache.eventBeans.clear()
            scheduleCache.eventBeans=queryEvents()
        }
    }
    fun insertEvent(eventBean: EventBean){
        //插入事件
        val insertSuccess=CalendarEvent.insertEvent(eventBean)
        // On success the cache is reloaded from the provider and a ScheduleEvent(true) is posted.
        // On failure a toast is shown, and any exception from showing it is ignored.
        if (insertSuccess){
            scheduleCache.eventBeans.clear()
            scheduleCache.eventBeans=queryEvents()
            MainApplication.postEvent(ScheduleEvent(true))
        }else{
            try {
                Toast.makeText(MainApplication.getAppContext(),"未获取到设备信息，请在设置-晴空助手中关闭“空白通行证”权限",
                    Toast.LENGTH_SHORT).show()
            }catch (e:Exception){
            }
        }
    }
    /**
     * Shared result list reused by queryEventsByBirthdayId. Each call clears it, so a list
     * returned earlier changes on the next call.
     */
    private val eventBeans = ArrayList<EventBean>()
    fun queryEventsByBirthdayId(birthdayId: String) : ArrayList<EventBean> {
        eventBeans.clear()
        queryEvents().forEach {
            logInfo(TAG,"queryEventsByBirthdayId eventBeanTemp : "+it+" birthdayId : "+birthdayId)
            if (it.birthdayId == birthdayId) {
                eventBeans.add(it)
            }
        }
        return eventBeans
    }
    fun updateEvent(eventBean: EventBean){
        CalendarEvent.updateEvent(eventBean)
        scheduleCache.eventBeans.clear()
        scheduleCache.eventBeans=queryEvents()
        MainApplication.postEvent(ScheduleEvent(true))
    }
    /**
     * Matches plain events (scheduleType "1") by start day and birthday events (scheduleType "2")
     * by end day. Other types, such as holidays, are never returned.
     */
    fun queryEvents(dateStr: String): ArrayList<EventBean> {
        val resultEventBeans = ArrayList<EventBean>()
        queryEvents().forEach {
            if (it.scheduleType=="1"){
                if (dateStr ==DateFormatUtils.long2Str(it.startDate.toLong(),"yyyy-MM-dd")){
                    resultEventBeans.add(it)
                }
            }else if (it.scheduleType=="2"){
                if (dateStr ==DateFormatUtils.long2Str(it.endDate!!.toLong(),"yyyy-MM-dd")){
                    resultEventBeans.add(it)
                }
            }
        }
        return resultEventBeans
    }
    fun queryEvents(startDateStr: String, endDateStr: String, callback:(List<EventBean>) -> Unit ) {
        // 1. 先查缓存，命中直接回调，不做任何耗时操作
        cache["$startDateStr:$endDateStr"]?.let {
            // A cache hit calls back synchronously on the caller's thread, while a miss calls back
            // later on the main thread.
            callback(it)
            return
        }

        // 2. 只在这里才启动协程，所有耗时操作放到 IO 线程
        GlobalScope.launch(Dispatchers.IO) {
            // 并发加载日程、生日、节假日
            val eventBeansDeferred = async { queryEvents() }
            val birthdaysDeferred  = async { BirthdayRepository.getBirthdaysBetween(startDateStr, endDateStr) }
            val holidaysDeferred   = async { filterHolidaysByDateRange(startDateStr, endDateStr) }

            // The three loads are already running concurrently, so awaiting them in sequence only
            // waits until all have finished.
            val eventBeans = eventBeansDeferred.await()
            val birthdays  = birthdaysDeferred.await()
            val holidays   = holidaysDeferred.await()

            // 在 IO 线程里做完数据合并和排序
            val combinedEvents = mutableListOf<EventBean>().apply {
                addAll(filterEvents(eventBeans, startDateStr, endDateStr))
                addAll(transformBirthdayEvents(birthdays))
                addAll(transformHolidayEvents(holidays))
                addCurrentDayEventIfNeeded(this, startDateStr, endDateStr)
            }.sortedBy { eventBean ->
                val startDate = eventBean.startDate.toLongOrNull() ?: Long.MIN_VALUE
                val calendar = Calendar.getInstance().apply { timeInMillis = startDate }
                calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH)
            }

            // 3. 写缓存
            cache["$startDateStr:$endDateStr"] = combinedEvents

            // 4. 回主线程回调
            withContext(Dispatchers.Main) {
                // The same list object just stored in cache is handed to the callback, so later
                // hits return this instance.
                callback(combinedEvents)
            }
        }
    }
}
