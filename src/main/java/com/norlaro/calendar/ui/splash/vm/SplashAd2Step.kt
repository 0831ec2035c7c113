package com.norlaro.calendar.ui.splash.vm

/**
 * 开屏开屏广告2流程
 */
object SplashAd2Step : SplashStep()
