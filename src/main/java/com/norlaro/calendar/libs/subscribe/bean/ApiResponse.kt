package com.norlaro.calendar.libs.subscribe.bean

/**
 * A product list answer of either pay channel (AliSUBResponse or WechatSUBResponse).
 */
class ApiResponse(val response: BaseResponse<*>)
