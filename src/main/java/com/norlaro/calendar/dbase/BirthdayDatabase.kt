/*
 * Room database over the birthday and scheme tables, shared as one lazily built singleton that
 * callers reach through getDatabase to get either DAO.
 */
package com.norlaro.calendar.dbase

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.norlaro.calendar.application.MainApplication
import com.norlaro.calendar.dbase.dao.BirthdayDao
import com.norlaro.calendar.dbase.dao.SchemeDao
import com.norlaro.calendar.dbase.schedule.BirthdayEntity
import com.norlaro.calendar.dbase.schedule.SchemeEntity

@Database(entities = [BirthdayEntity::class, SchemeEntity::class], version = 1, exportSchema = false)
abstract class BirthdayDatabase : RoomDatabase() {

    abstract fun getBirthdayDao(): BirthdayDao
    abstract fun getSchemeDao(): SchemeDao

    companion object {

        /**
         * File name Room uses for the database on the device.
         */
        val DATABASE_NAME = "feng_he_db"

        @Volatile
        private var instance: BirthdayDatabase? = null

        fun getDatabase(): BirthdayDatabase {
            // Double-checked locking: the volatile field lets the fast path skip the lock, and the
            // second check stops two threads that both saw null from building two instances.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        // 数据库不存在的时候创建数据库的实例
                        instance = Room.databaseBuilder(
                            MainApplication.getAppContext(),
                            BirthdayDatabase::class.java,
                            DATABASE_NAME
                        ).allowMainThreadQueries().build()
                    }
                }
            }
            return instance!!
        }
    }

}
