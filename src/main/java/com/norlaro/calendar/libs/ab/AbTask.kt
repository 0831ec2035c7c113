/*
 * Contract every experiment task fills: a request id and a handler for its JSON section.
 */
package com.norlaro.calendar.libs.ab

abstract class AbTask {
    abstract fun getTaskId(): Int
    abstract fun onConfig(str:String)
}
