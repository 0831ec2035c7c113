/*
 * Creates the statistic table by describing its columns through SqlSchema and executing the
 * result. Each row holds an integer _pn, text _data and a long _client_time, keyed by _id.
 */
package com.sdk.statistic.db.tables

import android.database.sqlite.SQLiteDatabase
import com.sdk.statistic.db.SqlSchema
import com.sdk.statistic.db.SqlSchema.integer
import com.sdk.statistic.db.SqlSchema.longInteger
import com.sdk.statistic.db.SqlSchema.text

class StatisticTable {

    companion object {
        fun createTable(db: SQLiteDatabase) {
            val builder = SqlSchema.table("statistic")
                .column("_id", integer(), true, false, true, true)
                .column("_pn", integer())
                .column("_data", text())
                .column("_client_time", longInteger())

            db.execSQL(builder.build())
        }
    }
}
