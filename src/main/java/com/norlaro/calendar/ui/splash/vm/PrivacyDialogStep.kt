package com.norlaro.calendar.ui.splash.vm

/**
 * 隐私协议弹窗流程(第一个流程)
 */
object PrivacyDialogStep : SplashStep()
