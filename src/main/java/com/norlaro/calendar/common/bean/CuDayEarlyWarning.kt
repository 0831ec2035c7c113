/*
 * Groups the optional alert content, realtime and hourly parts of a CaiYunResponseBean result;
 * each part is null until set.
 */
package com.norlaro.calendar.common.bean

import java.io.Serializable

data class CuDayEarlyWarning(
    var alert: CaiYunResponseBean.Data.Result.Alert.Content? = null,
    var realtime:CaiYunResponseBean.Data.Result.Realtime? = null,
    var hourly:CaiYunResponseBean.Data.Result.Hourly? = null
):Serializable
