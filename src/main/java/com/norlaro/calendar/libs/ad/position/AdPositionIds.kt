/*
 * Holds a mutable top-level list of six ids, which Java code reaches as static members of the
 * AdPositionIds class.
 */
@file:JvmName("AdPositionIds")
package com.norlaro.calendar.libs.ad.position

val ids: MutableList<Int> =
    mutableListOf(230, 232, 234, 235, 237, 239)
