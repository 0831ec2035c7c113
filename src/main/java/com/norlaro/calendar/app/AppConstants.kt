package com.norlaro.calendar.app

/**
 * 启动流程用到的存储键
 */
object AppConstants {
    /** 是否还需显示启动引导 */
    const val GUIDANCE_KEY = "key_show_guidance"

    /** 是否首次显示开屏动画 */
    const val SPLASH_ANIM_KEY = "key_first_splash_anim"
}
