package com.norlaro.calendar.libs.ads.event

/**
 * A LiveData value that is handled once: contentIfNotHandled gives the content the first time and
 * null after that.
 */
class Event<T>(private val content: T) {
    private var handled = false

    val contentIfNotHandled: T?
        get() = if (handled) null else content.also { handled = true }

    /** The content, whether handled or not, without marking it handled. */
    fun peekContent(): T = content
}
