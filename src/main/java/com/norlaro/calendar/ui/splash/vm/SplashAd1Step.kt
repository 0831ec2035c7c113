package com.norlaro.calendar.ui.splash.vm

/**
 * 开屏开屏广告1流程(上个步骤是开屏标签标志任务)
 */
object SplashAd1Step : SplashStep()
