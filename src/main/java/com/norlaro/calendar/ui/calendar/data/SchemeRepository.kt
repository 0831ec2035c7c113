/*
 * Singleton that keeps scheme rows in an in-memory SchemeCache backed by the scheme DAO. init
 * seeds an empty table from a bundled spreadsheet in the background, and queryAllScheme serves the
 * cached list.
 */
package com.norlaro.calendar.ui.calendar.data

import com.norlaro.calendar.common.util.ExcelSchemeReader
import com.norlaro.calendar.dbase.BirthdayDatabase
import com.norlaro.calendar.dbase.schedule.SchemeEntity
import com.norlaro.calendar.ui.calendar.cache.SchemeCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object SchemeRepository {

    private const val SCHEME_DATA_FILE = "xls/schemeNew.xls"
    internal var schemeCache = SchemeCache()

    internal val mBirthdayDatabase = BirthdayDatabase.getDatabase()


    /**
     * Loads the schemes from the database; on first run the table is filled from the bundled sheet.
     */
    fun init() {
        GlobalScope.launch(Dispatchers.Default) {
            schemeCache.SchemeBeans = mBirthdayDatabase.getSchemeDao().getAll()
            // The cache keeps the empty list after this insert, so the next queryAllScheme call
            // reads the table again.
            if (schemeCache.SchemeBeans.isEmpty()) {
                mBirthdayDatabase.getSchemeDao()
                    .insertAll(
                        ExcelSchemeReader.readSchemeFromExcel(
                            SCHEME_DATA_FILE
                        )
                    )
            }
        }
    }

    fun queryAllScheme(): MutableList<SchemeEntity> {
        // Runs the DAO read on the caller's thread each time the cache is empty.
        if (schemeCache.SchemeBeans.isEmpty()) {
            schemeCache.SchemeBeans = mBirthdayDatabase.getSchemeDao().getAll()
        }
        return schemeCache.SchemeBeans
    }

}
