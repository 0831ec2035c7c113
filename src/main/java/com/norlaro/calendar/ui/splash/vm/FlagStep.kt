/*
 * Step marker queued with done false; polling later posts a done copy.
 */
package com.norlaro.calendar.ui.splash.vm

class FlagStep(val done: Boolean = false) : SplashStep()
