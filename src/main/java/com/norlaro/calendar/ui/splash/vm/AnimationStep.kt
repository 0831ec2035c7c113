package com.norlaro.calendar.ui.splash.vm

/**
 * 动画开屏(上个步骤是隐私弹窗流程)
 */
object AnimationStep : SplashStep()
