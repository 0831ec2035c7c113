package com.norlaro.calendar.ui.splash.vm

/**
 * 启动订阅流程(上个步骤是开屏开屏广告2流程)
 */
object SubscribeStep : SplashStep()
