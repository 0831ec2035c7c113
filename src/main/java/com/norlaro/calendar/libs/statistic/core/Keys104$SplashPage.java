package com.norlaro.calendar.libs.statistic.core;

/**
 * 启动页
 */
public enum Keys104$SplashPage {
  /**
   * Add new constants at the end so existing ordinals stay unchanged.
   */
  af_back,
  /**
   * 加载页展示
   */
  loading_page_show,
  ab_back,
  /**
   * 分流
   */
  cam_distribution,
  user_active,
}
