/*
 * Holds one lazily created, process-wide coroutine scope on the main immediate dispatcher, built
 * from ScopeImpl.
 */
package com.norlaro.calendar.common.util

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * 当在任何一个地方需要用一个协程作用域，但是找不到合适的协程作用域，就使用这个作用域
 */
object ScopeHolder {

    private val scope = AtomicReference<Any>()

    fun getScope(): CoroutineScope {
        // Lock-free setup: if compareAndSet loses a race, the new scope is dropped and the next
        // pass returns the winner's scope.
        while (true) {
            scope.get()?.let { return it as CoroutineScope }
            val newScope = Dispatchers.Main.immediate.asScope()
            if (scope.compareAndSet(null, newScope)) return newScope
        }
    }

    private fun CoroutineDispatcher.asScope(): CoroutineScope {
        return ScopeImpl(this)
    }
}
