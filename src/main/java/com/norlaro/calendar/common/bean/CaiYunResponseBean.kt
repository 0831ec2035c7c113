/*
 * Holds one weather response as a tree of data classes. The root carries an error code and an
 * optional message beside a Data payload, and Data holds coordinates, a city and a Result. Result
 * splits into alert, hourly, minutely and realtime sections. The classes only store values and
 * contain no logic, so reading code walks the tree from the root down. Every class declared here
 * implements Serializable because Java serialization of the root fails with
 * NotSerializableException if any reachable property object is not serializable.
 */
package com.norlaro.calendar.common.bean

import java.io.Serializable

/**
 * All properties are var, so a shared instance can be changed in place. The generated equals,
 * hashCode and copy use every constructor property, nested objects included.
 */
data class CaiYunResponseBean(
    var data: Data,
    var error_code: Int,
    var error_message: String?
) : Serializable {
    /**
     * Because lastTimeCache is a constructor property, it takes part in equals: two Data objects
     * with identical weather but cache times 0 and 5 compare unequal.
     */
    data class Data(
        var latitude: Double,
        var longitude: Double,
        var result: Result,
        var city: CityIP,
        var lastTimeCache: Long = 0L//最后记录缓存时间；时间戳
    ) : Serializable {
        data class Result(
            var forecast_keypoint: String,
            var hourly: Hourly,
            var minutely: Minutely,
            var primary: Int,
            var realtime: Realtime,
            var alert: Alert
        ) : Serializable {
            /**
             * Unlike the other sections, Alert and its nested classes declare every property
             * nullable. Readers must expect null lists and fields, for example content being null
             * rather than an empty list.
             */
            data class Alert(
                var adcodes: List<Adcode>?,
                var content: List<Content>?,
                var status: String?
            ) : Serializable {
                /**
                 * adcode is an Int? here but a String? in Content, so matching an Adcode to a
                 * Content needs a type conversion.
                 */
                data class Adcode(
                    var adcode: Int?,
                    var name: String?
                ) : Serializable

                data class Content(
                    var adcode: String?,
                    var alertId: String?,
                    var city: String?,
                    var code: String?,
                    var county: String?,
                    var description: String?,
                    var latlon: List<Double>?,
                    var location: String?,
                    var province: String?,
                    var pubtimestamp: Int?,
                    var regionId: String?,
                    var request_status: String?,
                    var source: String?,
                    var status: String?,
                    var title: String?
                ) : Serializable
            }

            /**
             * Each series is a list of entries tagged with a datetime String. Nothing here parses
             * that string or ties the lists together, so entries at the same index line up only if
             * the source lists do.
             */
            data class Hourly(
                var air_quality: AirQuality,
                var apparent_temperature: List<ApparentTemperature>,
                var cloudrate: List<Cloudrate>,
                var description: String,
                var dswrf: List<Dswrf>,
                var humidity: List<Humidity>,
                var precipitation: List<Precipitation>,
                var pressure: List<Pressure>,
                var skycon: List<Skycon>,
                var status: String,
                var temperature: List<Temperature>,
                var visibility: List<Visibility>,
                var wind: List<Wind>
            ) : Serializable {
                /**
                 * This shares its name with Realtime.AirQuality but is a different type with
                 * list-valued fields, so references from outside need the qualified name. Wind,
                 * Precipitation and Aqi are likewise declared twice under different parents.
                 */
                data class AirQuality(
                    var aqi: List<Aqi>,
                    var pm25: List<Pm25>
                ) : Serializable {
                    data class Aqi(
                        var datetime: String,
                        var value: Value
                    ) : Serializable {
                        /**
                         * chn and usa come as a pair for each datetime entry, both as Int.
                         */
                        data class Value(
                            var chn: Int,
                            var usa: Int
                        ) : Serializable
                    }

                    data class Pm25(
                        var datetime: String,
                        var value: Int
                    ) : Serializable
                }

                data class ApparentTemperature(
                    var datetime: String,
                    var value: Double
                ) : Serializable

                data class Cloudrate(
                    var datetime: String,
                    var value: Double
                ) : Serializable

                data class Dswrf(
                    var datetime: String,
                    var value: Double
                ) : Serializable

                data class Humidity(
                    var datetime: String,
                    var value: Double
                ) : Serializable

                data class Precipitation(
                    var datetime: String,
                    var probability: Int,
                    var value: Double
                ) : Serializable

                data class Pressure(
                    var datetime: String,
                    var value: Double
                ) : Serializable

                data class Skycon(
                    var datetime: String,
                    var value: String
                ) : Serializable

                data class Temperature(
                    var datetime: String,
                    var value: Double
                ) : Serializable

                data class Visibility(
                    var datetime: String,
                    var value: Double
                ) : Serializable

                data class Wind(
                    var datetime: String,
                    var direction: Double,
                    var speed: Double
                ) : Serializable
            }

            /**
             * Unlike Hourly, these series are bare Double lists with no datetime, so list position
             * is the only time reference.
             */
            data class Minutely(
                var datasource: String,
                var description: String,
                var precipitation: List<Double>,
                var precipitation_2h: List<Double>,
                var probability: List<Double>,
                var status: String
            ) : Serializable

            /**
             * Holds single current values for quantities that Hourly stores as lists.
             */
            data class Realtime(
                var air_quality: AirQuality,
                var apparent_temperature: Double,
                var cloudrate: Double,
                var dswrf: Double,
                var humidity: Double,
                var life_index: LifeIndex,
                var precipitation: Precipitation,
                var pressure: Double,
                var skycon: String,
                var status: String,
                var temperature: Double,
                var visibility: Double,
                var wind: Wind
            ) : Serializable {
                data class AirQuality(
                    var aqi: Aqi,
                    var co: Double,
                    var description: Description,
                    var no2: Int,
                    var o3: Int,
                    var pm10: Int,
                    var pm25: Int,
                    var so2: Int
                ) : Serializable {
                    /**
                     * This is the same chn and usa pair as Hourly's Aqi.Value, held directly
                     * instead of per datetime entry. Description pairs text with each of the two
                     * numbers.
                     */
                    data class Aqi(
                        var chn: Int,
                        var usa: Int
                    ) : Serializable

                    data class Description(
                        var chn: String,
                        var usa: String
                    ) : Serializable
                }

                data class LifeIndex(
                    var comfort: Comfort,
                    var ultraviolet: Ultraviolet
                ) : Serializable {
                    data class Comfort(
                        var desc: String,
                        var index: Int
                    ) : Serializable

                    /**
                     * index is a Double here while Comfort.index is an Int, so code comparing or
                     * formatting both must handle the two types.
                     */
                    data class Ultraviolet(
                        var desc: String,
                        var index: Double
                    ) : Serializable
                }

                /**
                 * local and nearest both carry an intensity and a status, and only nearest adds a
                 * distance.
                 */
                data class Precipitation(
                    var local: Local,
                    var nearest: Nearest
                ) : Serializable {
                    data class Local(
                        var datasource: String,
                        var intensity: Double,
                        var status: String
                    ) : Serializable

                    data class Nearest(
                        var distance: Double,
                        var intensity: Double,
                        var status: String
                    ) : Serializable
                }

                data class Wind(
                    var direction: Double,
                    var speed: Double
                ) : Serializable
            }
        }
    }
}
