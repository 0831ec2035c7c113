/*
 * Creates the activity_lifecycle table by describing its columns through SqlSchema and running the
 * built statement. Each row holds an activity name, a text time and two integer columns for start
 * and stop.
 */
package com.sdk.statistic.db.tables

import android.database.sqlite.SQLiteDatabase
import com.sdk.statistic.db.SqlSchema
import com.sdk.statistic.db.SqlSchema.integer
import com.sdk.statistic.db.SqlSchema.text

class ActivityLifecycleTable {

    companion object {
        fun createTable(db: SQLiteDatabase) {
            val builder = SqlSchema.table("activity_lifecycle")
                .column("_id", integer(), primaryKey = true, autoincrement = true, notNull = true, _unique = true)
                .column("_time", text())
                .column("_activity_name", text())
                .column("_on_start", integer())
                .column("_on_stop", integer())

            db.execSQL(builder.build())
        }
    }
}
