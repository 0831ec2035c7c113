/*
 * Coroutine exception handler that registers under the CoroutineExceptionHandler context key and
 * drops every uncaught exception without logging or rethrowing it.
 */
package com.norlaro.calendar.common.util

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * 无视异常，不做任何处理
 */
internal class IgnoreExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) { }
}
