package com.norlaro.calendar.dbase.schedule

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 counts as unset, so Room generates a key on insert.
 */
@Entity(tableName = "scheme_table")
class SchemeEntity(
        @PrimaryKey(autoGenerate = true)
        val id: Int = 0,
        @ColumnInfo(name = "scheme_timestamp")
        val schemeTimestamp: String = System.currentTimeMillis().toString(),
        @ColumnInfo(name = "scheme_name")
        val schemeName: String = ""
)
