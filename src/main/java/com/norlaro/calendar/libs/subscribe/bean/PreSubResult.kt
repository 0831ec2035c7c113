package com.norlaro.calendar.libs.subscribe.bean

/**
 * A pre-order answer of either pay channel (AliSUBResponse or WechatSUBResponse).
 */
class PreSubResult(val response: BaseResponse<*>)
