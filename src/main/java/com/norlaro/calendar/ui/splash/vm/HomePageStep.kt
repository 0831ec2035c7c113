package com.norlaro.calendar.ui.splash.vm

/**
 * 订阅后主页
 */
object HomePageStep : SplashStep()
