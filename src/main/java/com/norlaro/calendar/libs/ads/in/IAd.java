/*
 * Contract every ad implements: setting a behavior listener and a dislike listener, and destroy;
 * it also extends Serializable.
 */
package com.norlaro.calendar.libs.ads.in;

import java.io.Serializable;

/**
 * 所有广告的标准
 */
public interface IAd<T extends AdBehavior> extends Serializable {

    /**
     * 设置 广告感兴趣回调
     */
    void setAdDisslike(DislikeListener adDisslike);

    void setAdBehavior(T t);

    /**
     * 释放广告
     */
    void destroy();

    /**
     * 点踩回调
     */
    interface DislikeListener {
        void onDislike();
    }
}
