package com.norlaro.calendar.ui.splash.vm

/**
 * 启动步骤
 */
sealed class SplashStep
