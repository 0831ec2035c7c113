/*
 * Builds a list of SchemeEntity rows from a bundled asset spreadsheet, which is opened through the
 * application context and read with jxl from its first sheet. Nothing is saved here. Callers get
 * whatever rows were collected before a blank cell or an error ended the read.
 */
package com.norlaro.calendar.common.util

import android.util.Log
import com.norlaro.calendar.application.MainApplication
import com.norlaro.calendar.dbase.schedule.SchemeEntity
import jxl.Sheet
import jxl.Workbook

object ExcelSchemeReader {

    /**
     * 从 Excel 文件中读取日程数据
     * @param excelFileName Excel 文件 名称
     * @return 日程数据列表
     */
    fun readSchemeFromExcel(excelFileName: String): List<SchemeEntity> {
        val schemeList = mutableListOf<SchemeEntity>()
        try {
            MainApplication.getAppContext().assets.open(excelFileName).use { inputStream ->
                val workbook: Workbook = Workbook.getWorkbook(inputStream)
                val sheet: Sheet = workbook.getSheet(0)

                // 从第二行开始读取（跳过标题行）
                for (row in 1 until sheet.rows) {
                    // Cells are read by zero-based column, so index 1 is the second column
                    // (timestamp text) and index 2 is the third (name).
                    val dataStr = sheet.getCell(1, row).contents
                    val schemeName = sheet.getCell(2, row).contents

                    // 检查数据是否有效，if empty null or "" then break
                    if (dataStr.isNullOrEmpty() || schemeName.isNullOrEmpty()) {
                        // 停止读取
                        break
                    }

                    // 创建 SchemeEntity 对象并添加到列表中
                    val schemeBean = SchemeEntity(schemeTimestamp = dataStr,
                                                  schemeName = schemeName)
                    schemeList.add(schemeBean)
                }
            }
        } catch (e: Exception) {
            // 错误信息
            val errorMsg = "Error reading scheme from Excel: " + Log.getStackTraceString(e)
            // Errors are only logged. The list is still returned, holding the rows read before the
            // failure, or empty.
            Log.e("ExcelSchemeReader", errorMsg)
        }

        return schemeList
    }
}
