/*
 * Declares an empty singleton object that has no members and so holds no state.
 */
package com.norlaro.calendar.libs.display

object SingletonHolder
