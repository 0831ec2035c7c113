package com.sdk.statistic.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.sdk.statistic.db.tables.ActivityLifecycleTable
import com.sdk.statistic.db.tables.KeyValueTable
import com.sdk.statistic.db.tables.StatisticTable

/**
 * The statistics database: the records waiting for upload, the activity starts and stops, and a
 * key-value table. One file for all of the app's processes.
 */
object DatabaseManager {
    private const val DATABASE_NAME = "statistic.db"
    private const val DATABASE_VERSION = 1

    private var helper: OpenHelper? = null

    /**
     * True when init found the file already there, left by an earlier install of the app.
     */
    var existedBefore = false
        private set

    @Synchronized
    fun init(context: Context, mainProcessName: String) {
        if (helper != null) return
        existedBefore = context.getDatabasePath(DATABASE_NAME).exists()
        helper = OpenHelper(context.applicationContext)
    }

    val database: SQLiteDatabase
        get() = checkNotNull(helper) { "DatabaseManager.init first" }.writableDatabase

    private class OpenHelper(context: Context) :
        SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

        override fun onCreate(db: SQLiteDatabase) {
            StatisticTable.createTable(db)
            ActivityLifecycleTable.createTable(db)
            KeyValueTable.createTable(db)
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }
}
