package com.norlaro.calendar.statistics

// abTestId, adSource, adType and thirdPartyAd are accepted but not stored.
class StatisticsEvent(
    var statisticObj: String = "",
    var entrance: String = "",
    var operationCode: String = "",
    var position: String = "",
    var mk1: String = "",
    var mk2: String = "",
    var result: String = "",
    var associatedObj: String = "",
    var tab: String = "",
    abTestId: String = "",
    adSource: String = "",
    adType: String = "",
    thirdPartyAd: String = "",
    var orderType: String = ""
)
