/*
 * Wraps an optional CaiYunDayResponseBean day result, which stays null until assigned.
 */
package com.norlaro.calendar.common.bean

import java.io.Serializable

data class CuDayProposal(
    var hourly: CaiYunDayResponseBean.DayData.Result? = null
):Serializable
