/*
 * Creates the key_value table, which holds text keys paired with text values, by building its
 * schema through SqlSchema and executing it.
 */
package com.sdk.statistic.db.tables

import android.database.sqlite.SQLiteDatabase
import com.sdk.statistic.db.SqlSchema
import com.sdk.statistic.db.SqlSchema.text

class KeyValueTable {

    companion object {
        fun createTable(db: SQLiteDatabase) {
            val builder = SqlSchema.table("key_value")
                .column("_key", text(), true, false, false, false)
                .column("_value", text())

            db.execSQL(builder.build())
        }
    }
}
