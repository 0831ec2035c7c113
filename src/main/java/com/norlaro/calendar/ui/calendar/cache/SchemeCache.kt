/*
 * Data class holding a replaceable mutable list of SchemeEntity, initially empty.
 */
package com.norlaro.calendar.ui.calendar.cache

import com.norlaro.calendar.dbase.schedule.SchemeEntity

data class SchemeCache(
    var SchemeBeans: MutableList<SchemeEntity> = mutableListOf()
)
