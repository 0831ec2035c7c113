/*
 * Wraps a LinkedList and synchronizes each method on the queue; beans are added at the tail and
 * polled from the head.
 */
package com.sdk.statistic

import com.sdk.statistic.bean.AbsDataBean
import java.util.LinkedList

/**
 * Beans waiting for the next upload, oldest first. Safe to use from several threads.
 */
class UploadQueue {
    private val beans = LinkedList<AbsDataBean>()

    @Synchronized
    fun clear() = beans.clear()

    @Synchronized
    fun add(bean: AbsDataBean) {
        beans.add(bean)
    }

    @Synchronized
    fun addAll(list: Collection<AbsDataBean>) {
        beans.addAll(list)
    }

    @Synchronized
    fun insertAll(index: Int, list: Collection<AbsDataBean>) {
        beans.addAll(index, list)
    }

    @Synchronized
    fun isEmpty(): Boolean = beans.isEmpty()

    @Synchronized
    fun size(): Int = beans.size

    @Synchronized
    fun hasNext(): Boolean = beans.isNotEmpty()

    /**
     * Returns null when the queue is empty. A true hasNext does not guarantee a bean here, because
     * another thread may poll in between.
     */
    @Synchronized
    fun poll(): AbsDataBean? = beans.poll()
}
