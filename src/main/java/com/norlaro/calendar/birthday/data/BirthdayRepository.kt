/*
 * Keeps the birthday table's star and friend rows in memory. Each list is loaded from the database
 * on first use, with day distances computed. The repository serves enabled stars, date-range
 * lookups and entries under 30 days away. Every write goes to the DAO first, then adds or removes
 * the linked schedule events, then empties the affected caches and posts a bus event so screens
 * reload. init loads the star list on the IO dispatcher and seeds it from a bundled spreadsheet
 * when the table holds no star rows.
 */
package com.norlaro.calendar.birthday.data

import com.mimelor.calendarview.event.util.DateFormatUtils
import com.norlaro.calendar.application.MainApplication
import com.norlaro.calendar.log.logInfo
import com.norlaro.calendar.dbase.BirthdayDatabase
import com.norlaro.calendar.dbase.schedule.BirthdayEntity
import com.norlaro.calendar.contacts.data.ContactsEmptyBean
import com.norlaro.calendar.birthday.cache.BirthdayCache
import com.norlaro.calendar.birthday.event.FriendBirthdayRefreshEvent
import com.norlaro.calendar.birthday.event.StarsBirthdayRefreshEvent
import com.norlaro.calendar.ui.birthday.utils.BirthdayExcelReader
import com.norlaro.calendar.ui.birthday.utils.BirthdayUtils
import com.norlaro.calendar.ui.calendar.bean.ScheduleEvent
import com.norlaro.calendar.ui.calendar.data.ScheduleRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

object BirthdayRepository {

    private val database = BirthdayDatabase.getDatabase()
    /**
     * The setter is private, but the lists inside stay mutable and are cleared in place by the
     * write methods, so callers holding them see the change.
     */
    var birthdayCache: BirthdayCache = BirthdayCache()
        private set

    /**
     * 初始化
     */
    fun init() {
        logInfo("BirthdayRepository", " init ")
        // Runs off the caller's thread; the shared cache is assigned only once the query finishes.
        GlobalScope.launch(Dispatchers.IO) {
            //取出明星生日
            birthdayCache.starsBirthdayBeans = database.getBirthdayDao()
                .findByFriendType("friend_stars").also {
                    BirthdayUtils.computeDistances(it)
                }
            //首次安装后，没生日，显示内置的明星生日
            if (birthdayCache.starsBirthdayBeans.isEmpty()) {
                // The star cache stays empty after seeding, so the next getStarsBirthdays call
                // reads the inserted rows back with distances.
                database.getBirthdayDao().insertAll(BirthdayExcelReader.readExcelToDB("xls/starsBirthday.xls"))
                EventBus.getDefault().post(ContactsEmptyBean())
            }

        }
    }

    /**
     * 添加好友生日
     */
    fun saveBirthday(birthdayBean: BirthdayEntity) {
        //数据库插入数据后，获取生日，并添加到日程
        database.getBirthdayDao().insert(birthdayBean).let {
            // Looks the row up again by its timestamp, so the events are built from the stored row
            // instead of the passed bean.
            val insertedBirthday= database.getBirthdayDao().findByBirthdayTimestamp(birthdayBean.birthdayTimestamp)
            BirthdayUtils.addBirthdayEvents(insertedBirthday)
        }
        //清空缓存，发送EventBus更新UI
        birthdayCache.friendsBirthdayBeans.clear()
        birthdayCache.distanceBirthdayBeans.clear()
        EventBus.getDefault().post(FriendBirthdayRefreshEvent(true))
    }

    // yyyy-MM-dd → MM-dd，其他格式原样返回
    private fun toMonthDay(date: String): String {
        val parts = date.split("-")
        // Three or more dash parts keep the second and third; a two-part month-day passes through
        // unchanged.
        return if (parts.size >= 3) "${parts[1]}-${parts[2]}" else date
    }

    /**
     * Entries are cleared when a star birthday is updated.
     */
    private val rangeCache = mutableMapOf<String, List<BirthdayEntity>>()

    fun getBirthdaysBetween(
        startDate: String,
        endDate: String
    ): List<BirthdayEntity> {

        // The key is built from the raw strings, so the same day written with and without a year
        // is cached twice. The cache is cleared only by updateBirthday.
        val cacheKey = "$startDate:$endDate"

        rangeCache[cacheKey]?.let { return it }

        val result = mutableListOf<BirthdayEntity>()

        // Zero-padded MM-dd strings compare correctly as text. A range crossing year end ("12-20"
        // to "01-05") has s > e and matches dates on or after s or on or before e.
        val s = toMonthDay(startDate)
        val e = toMonthDay(endDate)

        // Only enabled star birthdays are checked, already sorted by distance, so the results keep
        // that order.
        for (birthdayBean in getBirthdays()) {

            // The year is left out, so a birthday matches every year whatever the birth year.
            val eventStartDate = DateFormatUtils.long2Str(
                birthdayBean.birthdayTimestamp.toLong(),
                "MM-dd"
            )

            val inRange = if (s <= e) {
                eventStartDate >= s && eventStartDate <= e
            } else {
                eventStartDate >= s || eventStartDate <= e
            }
            if (inRange) {
                result.add(birthdayBean)
            }
        }

        // The stored list is the one returned, and empty results are kept too, so an empty range
        // is not scanned again.
        rangeCache[cacheKey] = result

        return result
    }
    private var cachedBirthdays : List<BirthdayEntity>? = null
    private fun getBirthdays(): List<BirthdayEntity> {
        return getEnabledBirthdays()
    }

    fun getEnabledBirthdays(): List<BirthdayEntity> {
        // An empty result is not kept, so every call queries again until enabled stars exist.
        // updateBirthday resets a non-empty value.
        if(cachedBirthdays == null||cachedBirthdays.isNullOrEmpty()){
            // Copies into a new list, so sorting here leaves the order of the shared star cache
            // untouched.
            val starsBirthday = getStarsBirthdays().filterTo(ArrayList()) { it.isWhetherToAdd }
            if(starsBirthday.size>1){
                starsBirthday.sortWith(compareBy { it.distanceBirthdayDays })
            }
            cachedBirthdays=starsBirthday

        }
        return cachedBirthdays?: emptyList()
    }

    /**
     * 获取明星生日
     */
    fun getStarsBirthdays(): MutableList<BirthdayEntity> {
        // Refilled only when empty; updateBirthday clears it to force this reload.
        if (birthdayCache.starsBirthdayBeans.isEmpty()) {
            birthdayCache.starsBirthdayBeans = database.getBirthdayDao()
                .findByFriendType("friend_stars").also {
                    BirthdayUtils.computeDistances(it)
                }
            // False sorts before true, so disabled stars come first; the sort is stable and keeps
            // database order within each group.
            birthdayCache.starsBirthdayBeans.sortBy { it.isWhetherToAdd }
        }
        return birthdayCache.starsBirthdayBeans
    }

    /**
     * 即将过生日的好友
     */
    fun getUpcomingBirthdays(): MutableList<BirthdayEntity> {
        // 如果缓存存在，直接返回
        if (birthdayCache.distanceBirthdayBeans.isNotEmpty()) {
            // An empty list means either nothing qualified or the cache was cleared, and both
            // cases recompute.
            return birthdayCache.distanceBirthdayBeans

        }
        // 已添加的明星生日和好友生日
        val birthdays= getEnabledBirthdays()
        val defaultBirthdays= getDefaultBirthdays()

        // 过滤生日在 30 天内的
        for (birthday in birthdays) {
            // Stars come first in distance order, then friends in database order. A distance of 29
            // is kept and 30 is dropped.
            if (birthday.distanceBirthdayDays < 30) {
                birthdayCache.distanceBirthdayBeans.add(birthday)
            }
        }
        for (birthday in defaultBirthdays) {
            if (birthday.distanceBirthdayDays < 30) {
                birthdayCache.distanceBirthdayBeans.add(birthday)
            }
        }


        return birthdayCache.distanceBirthdayBeans
    }
    /**
     * 获取好友生日
     */
    fun getDefaultBirthdays(): MutableList<BirthdayEntity> {
        if (birthdayCache.friendsBirthdayBeans.isEmpty()) {
            // Friend rows get their distances computed but are not sorted.
            birthdayCache.friendsBirthdayBeans = database.getBirthdayDao()
                .findByFriendType("friend_default").also {
                    BirthdayUtils.computeDistances(it)
                }
        }
        return birthdayCache.friendsBirthdayBeans
    }


    fun updateBirthday(birthdayBean: BirthdayEntity){

        database.getBirthdayDao().update(birthdayBean)

        // Enabled means the birthday gets schedule events; disabling it deletes every event linked
        // to this id.
        if(birthdayBean.isWhetherToAdd){
            //统一添加生日日程
            BirthdayUtils.addBirthdayEvents(birthdayBean)
        }else {
            val eventBeans =
                ScheduleRepository.queryEventsByBirthdayId(birthdayBean.id.toString())
            logInfo(
                "BirthdayRepository",
                " updateBirthDay eventBeans size : ${eventBeans.size}"
            )

            for (eventBean in eventBeans) {
                ScheduleRepository.deleteCalendar(eventBean)
            }
        }
        // Resets every star-derived cache so the next reads reflect the new flag; the friend list
        // is kept.
        cachedBirthdays = null
        rangeCache.clear()
        birthdayCache.starsBirthdayBeans.clear()
        birthdayCache.distanceBirthdayBeans.clear()
        MainApplication.postEvent(StarsBirthdayRefreshEvent(false))

    }
    fun updateFriendsBirthday(birthdayBean: BirthdayEntity) {
        database.getBirthdayDao().update(birthdayBean)

        logInfo("BirthdayRepository", "updateFriendsBirthday eventBeans size : ${birthdayBean.id}")
        // Existing events for this id are deleted before addBirthdayEvents runs, so the schedule
        // is rebuilt from the edited row.
        val eventBeans=ScheduleRepository.queryEventsByBirthdayId(birthdayBean.id.toString())
        for (eventBean in eventBeans) {
            ScheduleRepository.deleteCalendar(eventBean)
        }

        BirthdayUtils.addBirthdayEvents(birthdayBean)
        birthdayCache.friendsBirthdayBeans.clear()
        birthdayCache.distanceBirthdayBeans.clear()

        // ScheduleEvent is posted as well, since this path always rewrites the birthday's schedule
        // entries.
        EventBus.getDefault().post(FriendBirthdayRefreshEvent(true))
        EventBus.getDefault().post(ScheduleEvent( true))
    }



}
