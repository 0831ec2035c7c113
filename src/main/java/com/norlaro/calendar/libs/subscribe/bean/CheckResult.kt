package com.norlaro.calendar.libs.subscribe.bean

/**
 * An order state answer of either pay channel (AliSUBResponse or WechatSUBResponse).
 */
class CheckResult(val response: BaseResponse<*>)
