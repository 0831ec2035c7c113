package com.norlaro.calendar.libs.statistic.core;

/**
 * Declaration order fixes ordinal(), so reordering or inserting constants shifts it.
 */
public enum Keys104$App {
  /**
   * 广告
   */
  ad_process,
  /**
   * 用户界面
   */
  users_interface,
}
