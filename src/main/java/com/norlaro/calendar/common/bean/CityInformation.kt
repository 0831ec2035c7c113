package com.norlaro.calendar.common.bean

import java.io.Serializable

//这里是城市的基础信息数据
data class CityInformation(val id: Int,
                           val cityname : String,
                           val longitude : Double,
                           val latitude : Double):Serializable
