/*
 * Holds one daily forecast response as a tree of Kotlin data classes. The top-level bean has an
 * error code, an optional message and a DayData. DayData carries coordinates, an optional city, a
 * cache timestamp and a Result whose fields are mostly lists of dated entries. Every class in the
 * tree implements Serializable, so Java serialization can write the whole graph; a nested type
 * without it would make writing fail with NotSerializableException. Nothing here validates or
 * fills in values, and all properties are var, so any holder of a reference can change them in
 * place.
 */
package com.norlaro.calendar.common.bean

import java.io.Serializable

/**
 * error_message is the only nullable property at this level, so data and error_code must always be
 * supplied at construction.
 */
data class CaiYunDayResponseBean(var data: DayData, var error_code: Int, var error_message: String?) : Serializable {
    /**
     * lastTimeCache defaults to 0 when omitted. Because it is in the primary constructor, it takes
     * part in equals, hashCode and copy, so two DayData with equal forecasts but different
     * timestamps compare unequal.
     */
    data class DayData(var latitude: Double,var longitude: Double, var result: Result,
                       var city: CityIP?, var lastTimeCache: Long = 0): Serializable{
        /**
         * Nothing here ties entries in one list to entries in another, so matching values for the
         * same day relies on their date strings or positions. copy on a data class is shallow, so
         * a copied Result shares these lists with the original.
         */
        data class Result(var air_quality: AirQuality, var astro: List<Astro>, var cloudrate: List<Cloudrate>, var dswrf: List<Dswrf>,
                          var humidity: List<Humidity>, var life_index: LifeIndex, var precipitation: List<Precipitation>,
                          var precipitation_08h_20h: List<Precipitation08h20h>, var precipitation_20h_32h: List<Precipitation20h32h>,
                          var pressure: List<Pressure>, var skycon: List<Skycon>, var skycon_08h_20h: List<Skycon08h20h>, var skycon_20h_32h: List<Skycon20h32h>,
                          var status: String, var temperature: List<Temperature>, var temperature_08h_20h: List<Temperature08h20h>,
                          var temperature_20h_32h: List<Temperature20h32h>, var visibility: List<Visibility>, var wind: List<Wind>,
                          var wind_08h_20h: List<Wind08h20h>, var wind_20h_32h: List<Wind20h32h>): Serializable {
            data class AirQuality(var aqi: List<Aqi>, var pm25: List<Pm25>): Serializable {
                /**
                 * These Avg, Max and Min classes hold chn and usa integers. They are distinct
                 * types from Wind's Avg, Max and Min despite sharing simple names, so references
                 * need the outer class to tell them apart.
                 */
                data class Aqi(var avg: Avg, var date: String, var max: Max, var min: Min): Serializable {
                    data class Avg(var chn: Int, var usa: Int): Serializable
                    data class Max(var chn: Int, var usa: Int): Serializable
                    data class Min(var chn: Int, var usa: Int): Serializable
                }
                /**
                 * Unlike Aqi, each figure here is a single Int rather than a nested pair.
                 */
                data class Pm25(var avg: Int, var date: String, var max: Int, var min: Int): Serializable
            }

            /**
             * sunrise and sunset each wrap a time String, so no parsing into a time type happens
             * in this bean.
             */
            data class Astro(var date: String, var sunrise: Sunrise, var sunset: Sunset): Serializable {
                data class Sunrise(var time: String): Serializable
                data class Sunset(var time: String): Serializable
            }

            data class Cloudrate(var avg: Double, var date: String, var max: Double, var min: Double): Serializable
            data class Dswrf(var avg: Double, var date: String, var max: Double, var min: Double): Serializable
            data class Humidity(var avg: Double, var date: String, var max: Double, var min: Double): Serializable

            /**
             * Every life index entry keeps desc and index as Strings, not numbers.
             */
            data class LifeIndex(var carWashing: List<CarWashing>, var coldRisk: List<ColdRisk>, var comfort: List<Comfort>,
                                 var dressing: List<Dressing>, var ultraviolet: List<Ultraviolet>): Serializable {
                data class CarWashing(var date: String, var desc: String, var index: String): Serializable
                data class ColdRisk(var date: String, var desc: String, var index: String): Serializable
                data class Comfort(var date: String, var desc: String, var index: String): Serializable
                data class Dressing(var date: String, var desc: String, var index: String): Serializable
                data class Ultraviolet(var date: String, var desc: String, var index: String): Serializable
            }

            /**
             * probability is an Int while the amounts are Doubles.
             */
            data class Precipitation(var avg: Double, var date: String, var max: Double, var min: Double,
                                     var probability: Int): Serializable

            data class Precipitation08h20h(var avg: Double, var date: String, var max: Double, var min: Double,
                                           var probability: Int): Serializable
            data class Precipitation20h32h(var avg: Double, var date: String, var max: Double, var min: Double,
                                           var probability: Int): Serializable
            data class Pressure(var avg: Double, var date: String, var max: Double, var min: Double): Serializable
            data class Skycon(var date: String, var value: String): Serializable
            data class Skycon08h20h(var date: String, var value: String): Serializable
            data class Skycon20h32h(var date: String, var value: String): Serializable
            data class Temperature(var avg: Double, var date: String, var max: Double, var min: Double): Serializable
            data class Temperature08h20h(var avg: Double, var date: String, var max: Double, var min: Double): Serializable
            data class Temperature20h32h(var avg: Double, var date: String, var max: Double, var min: Double): Serializable
            data class Visibility(var avg: Double, var date: String, var max: Double, var min: Double): Serializable
            /**
             * Wind and its 08h20h and 20h32h variants declare structurally identical Avg, Max and
             * Min classes, but they are separate types, so a Wind.Avg cannot be assigned where a
             * Wind08h20h.Avg is expected.
             */
            data class Wind(var avg: Avg, var date: String, var max: Max, var min: Min): Serializable {
                data class Avg(var direction: Double, var speed: Double): Serializable
                data class Max(var direction: Double, var speed: Double): Serializable
                data class Min(var direction: Double, var speed: Double): Serializable
            }

            data class Wind08h20h(var avg: Avg, var date: String, var max: Max, var min: Min): Serializable {
                data class Avg(var direction: Double, var speed: Double): Serializable
                data class Max(var direction: Double, var speed: Double): Serializable
                data class Min(var direction: Double, var speed: Double): Serializable
            }

            data class Wind20h32h(var avg: Avg, var date: String, var max: Max, var min: Min): Serializable {
                data class Avg(var direction: Double, var speed: Double): Serializable
                data class Max(var direction: Double, var speed: Double): Serializable
                data class Min(var direction: Double, var speed: Double): Serializable
            }
        }
    }
}
