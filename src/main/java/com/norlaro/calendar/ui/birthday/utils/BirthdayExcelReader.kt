/*
 * Reads the bundled sheet of famous people's birthdays from the app's assets and turns each row
 * into a default BirthdayEntity tagged "friend_stars".
 */
package com.norlaro.calendar.ui.birthday.utils

import com.mimelor.calendarview.event.util.DateFormatUtils
import com.norlaro.calendar.application.MainApplication
import com.norlaro.calendar.dbase.schedule.BirthdayEntity
import com.norlaro.calendar.log.logError
import jxl.Workbook

object BirthdayExcelReader {

    /**
     * 从 Excel 文件中读取内置的明星生日：第一行为标题，之后每行 姓名、生日(yyyy-MM-dd)、性别(1 男 0 女)。
     * Reading stops at the first row without a name or date; on a failure the rows read so far
     * are returned.
     */
    fun readExcelToDB(excelFileName: String): List<BirthdayEntity> {
        val birthdays = mutableListOf<BirthdayEntity>()
        try {
            MainApplication.getAppContext().assets.open(excelFileName).use { inputStream ->
                val sheet = Workbook.getWorkbook(inputStream).getSheet(0)
                // Row 0 is the title row, so reading starts at 1; a sheet holding only the title
                // gives an empty list.
                for (row in 1 until sheet.rows) {
                    val name = sheet.getCell(0, row).contents
                    val date = sheet.getCell(1, row).contents
                    if (name.isNullOrEmpty() || date.isNullOrEmpty()) break
                    // A date not matching yyyy-MM-dd is stored as "0", since str2Long returns 0; a
                    // valid one becomes local midnight millis in the device's time zone.
                    birthdays.add(BirthdayEntity(
                        name = name,
                        sex = sheet.getCell(2, row).contents,
                        birthdayTimestamp = DateFormatUtils.str2Long(date, "yyyy-MM-dd").toString(),
                        friendType = "friend_stars",
                        isDefault = true
                    ))
                }
            }
        } catch (e: Exception) {
            // A missing asset or unreadable workbook lands here too, so callers cannot tell a
            // failure from an empty sheet.
            logError("BirthdayExcelReader", "reading $excelFileName: $e")
        }
        return birthdays
    }
}
