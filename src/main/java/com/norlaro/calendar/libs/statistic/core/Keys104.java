package com.norlaro.calendar.libs.statistic.core;

/**
 * Operation codes of the 104 statistics, by page.
 */
public final class Keys104 {

  /**
   * Declaration order fixes ordinal(), so reordering or inserting constants shifts it.
   */
  public enum App {
    /**
     * 广告
     */
    ad_process,
    /**
     * 用户界面
     */
    users_interface,
  }

  /**
   * 启动页
   */
  public enum SplashPage {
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
}
