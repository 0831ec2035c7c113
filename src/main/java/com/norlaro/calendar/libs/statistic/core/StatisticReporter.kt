package com.norlaro.calendar.libs.statistic.core

import com.norlaro.calendar.application.MainApplication

/**
 * The app's 104 operation statistics: an operation code and its fields, joined by "||".
 */
object StatisticReporter : BaseStatistic() {
    private const val LOG_ID = 104
    private const val FUN_ID = 1

    fun report(operationCode: String, vararg fields: String?) {
        val sb = StringBuffer()
        appendNonNull(sb, operationCode)
        for (field in fields) {
            appendNonNull(sb.append("||"), field)
        }
        uploadStatistic(MainApplication.instance, LOG_ID, FUN_ID, sb)
    }
}
