package com.norlaro.calendar.ui.splash.vm

/**
 * 启动引导流程(上个步骤是启动订阅流程)
 */
object GuideStep : SplashStep()
