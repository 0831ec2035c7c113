/*
 * Closeable coroutine scope: a SupervisorJob keeps one child's failure from cancelling its
 * siblings, uncaught exceptions are ignored, and close cancels every child.
 */
package com.norlaro.calendar.common.util

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * 当在任何一个地方需要用一个协程作用域，但是找不到合适的协程作用域，就使用这个作用域
 */
internal class ScopeImpl(context: CoroutineContext) : CoroutineScope, Closeable {

    override val coroutineContext = SupervisorJob() + context + IgnoreExceptionHandler()

    override fun close() {
        coroutineContext.cancel()
    }
}
